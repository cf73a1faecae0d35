/*
 * Starts the example on its defined port and calls each generated /client/order endpoint over
 * HTTP, checking that what OrderController answers comes back unchanged: two body calls, query
 * parameters, a forwarded header, a multipart upload, a download with its header and a failed
 * download. Each test checks one field or header that only the target method sets, so a pass shows
 * the call went all the way through.
 */
package app.sdp.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Calls only the generated /client endpoints, which forward through the generated Feign client
 * to OrderController on the same server.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
class OrderControllerFeignClientTest {

    @Autowired
    private TestRestTemplate rest;

    @Test
    void bodyCallThroughRequestMapping() {
        Map<?, ?> r = rest.postForObject("/client/order/total", Map.of("price", 12, "count", 3), Map.class);
        // 12 times 3 is computed in OrderController and read back from the JSON map as an integer.
        assertEquals(36, r.get("total"));
    }

    @Test
    void bodyCallThroughPostMapping() {
        Map<?, ?> r = rest.postForObject("/client/order/greet", Map.of("name", "Ann"), Map.class);
        // Passes through @PostMapping rather than @RequestMapping, so both mapping forms are
        // covered.
        assertEquals("hello Ann", r.get("greeting"));
    }

    @Test
    void getCallPassesQueryParameters() {
        Map<?, ?> r = rest.getForObject("/client/order/find?id=7&name=pen", Map.class);
        // The label is name, then "#", then id, so pen#7 shows both query parameters arrived under
        // the right names.
        assertEquals("pen#7", r.get("label"));
    }

    @Test
    void requestHeaderIsForwarded() {
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-Token", "abc123");
        Map<?, ?> r = rest.exchange("/client/order/find?id=7&name=pen", HttpMethod.GET,
                new HttpEntity<>(headers), Map.class).getBody();
        // The token can only reach OrderController if the interceptor copied X-Token onto the
        // Feign call.
        assertEquals("abc123", r.get("token"));
    }

    @Test
    void uploadSendsFilePartAndNote() {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // Overriding getFilename gives the part the name memo.txt, which the controller echoes
        // back as fileName.
        form.add("memberFile", new ByteArrayResource("line one".getBytes(StandardCharsets.UTF_8)) {
            @Override
            public String getFilename() {
                return "memo.txt";
            }
        });
        form.add("note", "urgent");
        Map<?, ?> r = rest.postForObject("/client/order/upload", form, Map.class);
        assertEquals("memo.txt", r.get("fileName"));
        assertEquals("LINE ONE", r.get("content"));
        assertEquals("urgent", r.get("note"));
    }

    @Test
    void downloadRelaysBytesAndContentDisposition() {
        ResponseEntity<byte[]> response = rest.getForEntity("/client/order/download?name=june", byte[].class);
        assertEquals("report of june", new String(response.getBody(), StandardCharsets.UTF_8));
        assertEquals("attachment; filename=\"june.txt\"",
                response.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION));
    }

    @Test
    void failedDownloadIsAnError() {
        // An empty name makes the controller answer 404; the test checks only that the status is
        // an error, not which code.
        ResponseEntity<byte[]> response = rest.getForEntity("/client/order/download?name=", byte[].class);
        assertTrue(response.getStatusCode().isError());
    }
}
