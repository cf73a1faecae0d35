/*
 * Serves the endpoints that the generated client forwards to, one for each kind of call: two JSON
 * body calls (one mapped through @RequestMapping with POST, one through @PostMapping), a GET whose
 * query names come from @FeignMethodGet, a multipart upload with one extra parameter, and a byte
 * download. Each method except the download answers with an R map that the client tests read by
 * key.
 */
package app.sdp.example;

import app.sdp.core.annotations.EnableSDPFeign;
import app.sdp.core.annotations.FeignDownload;
import app.sdp.core.annotations.FeignMethodGet;
import app.sdp.core.annotations.FeignUpload;
import app.sdp.core.dto.P;
import app.sdp.core.dto.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * The service behind the generated client "order-service": one method for each kind of call.
 */
@RestController
@RequestMapping("/order")
@EnableSDPFeign("order-service")
public class OrderController {

    @RequestMapping(value = "/total", method = RequestMethod.POST)
    public R<String, Object> total(@RequestBody P<String, Object> dto) {
        R<String, Object> r = new R<>();
        // JSON numbers may arrive as any Number subtype, so both are read through Number and
        // multiplied as ints: price 12 and count 3 give 36. A missing key fails with
        // NullPointerException on unboxing.
        r.put("total", ((Number) dto.get("price")).intValue() * ((Number) dto.get("count")).intValue());
        return r;
    }

    @PostMapping("/greet")
    public R<String, Object> greet(@RequestBody P<String, Object> dto) {
        R<String, Object> r = new R<>();
        r.put("greeting", "hello " + dto.get("name"));
        return r;
    }

    @GetMapping("/find")
    @FeignMethodGet({"id", "name"})
    public R<String, Object> find(@RequestParam("id") String id, @RequestParam("name") String name,
                                  @RequestHeader(value = "X-Token", required = false) String token) {
        R<String, Object> r = new R<>();
        r.put("label", name + "#" + id);
        // The header is optional, so token is null when no X-Token reaches this method; the
        // forwarding test reads it back from here.
        r.put("token", token);
        return r;
    }

    @FeignUpload(value = "memberFile", extenParam = {"note"})
    @PostMapping("/upload")
    public R<String, Object> upload(@RequestPart("memberFile") MultipartFile memberFile,
                                    @RequestParam("note") String note) throws IOException {
        R<String, Object> r = new R<>();
        r.put("fileName", memberFile.getOriginalFilename());
        // Uppercasing the decoded bytes shows the file really reached this method: "line one"
        // comes back as "LINE ONE".
        r.put("content", new String(memberFile.getBytes(), StandardCharsets.UTF_8).toUpperCase());
        r.put("note", note);
        return r;
    }

    @GetMapping("/download")
    @FeignDownload(extenParam = {"name"})
    public ResponseEntity<byte[]> download(@RequestParam("name") String name) {
        // An empty or whitespace-only name takes this branch.
        if (name.isBlank()) {
            // No report without a name: 404 with no body.
            return ResponseEntity.notFound().build();
        }
        byte[] bytes = ("report of " + name).getBytes(StandardCharsets.UTF_8);
        // The file name in Content-Disposition comes from name, so name=june gives june.txt; the
        // client test checks that this header survives the relay.
        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + name + ".txt\"")
                .body(bytes);
    }
}
