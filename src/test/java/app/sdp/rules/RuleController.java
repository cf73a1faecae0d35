/*
 * Gives the processor one method per rule that GeneratedRulesTest checks: a public POST body
 * method, a private one, one with @FeignMethodGet but no mapping, and a GET carrying both
 * @FeignMethodGet and @FeignDownload with an overlapping name. The bare @RequestMapping gives the
 * class an empty path.
 */
package app.sdp.rules;

import app.sdp.core.annotations.EnableSDPFeign;
import app.sdp.core.annotations.FeignDownload;
import app.sdp.core.annotations.FeignMethodGet;
import app.sdp.core.dto.P;
import app.sdp.core.dto.R;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Input of the processor's rule tests only; outside the example's package, so nothing starts it.
 */
@EnableSDPFeign("rules")
@RequestMapping
public class RuleController {

    @PostMapping("/bare")
    public R<String, Object> bare(@RequestBody P<String, Object> dto) {
        return new R<>();
    }

    /**
     * Private, so the tests expect no generated method for it.
     */
    @PostMapping("/hidden")
    private R<String, Object> hidden(@RequestBody P<String, Object> dto) {
        return new R<>();
    }

    @FeignMethodGet({"id"})
    public R<String, Object> unmapped(String id) {
        return new R<>();
    }

    @GetMapping("/both")
    @FeignMethodGet({"id", "name"})
    @FeignDownload(extenParam = {"name", "size"})
    public ResponseEntity<byte[]> both(String id, String name, String size) {
        return ResponseEntity.ok(new byte[0]);
    }
}
