package app.sdp.rules;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import app.sdp.core.dto.P;

import feign.Response;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Rules of the processor, read off the types it generated from RuleController.
 */
class GeneratedRulesTest {

    @Test
    void privateAndUnmappedMethodsGenerateNothing() {
        Set<String> names = Arrays.stream(RuleControllerFeignI.class.getDeclaredMethods())
                .map(Method::getName).collect(Collectors.toSet());
        assertEquals(Set.of("bare", "both"), names);
    }

    @Test
    void getWithFeignMethodGetAndFeignDownloadTakesEachNameOnceInOrder() throws Exception {
        // @FeignMethodGet's names are String, the name only @FeignDownload gives is Object.
        Method both = RuleControllerFeignI.class.getMethod("both", String.class, String.class, Object.class);
        String[] params = Arrays.stream(both.getParameters())
                .map(p -> p.getAnnotation(RequestParam.class).value()).toArray(String[]::new);
        assertArrayEquals(new String[] {"id", "name", "size"}, params);
        assertEquals(Response.class, both.getReturnType());
    }

    @Test
    void typeWithoutRootPathGetsBarePaths() throws Exception {
        assertArrayEquals(new String[] {"/bare"},
                RuleControllerFeignI.class.getMethod("bare", P.class).getAnnotation(RequestMapping.class).value());
        assertArrayEquals(new String[] {"/bare"},
                RuleControllerFeignClient.class.getMethod("bare", P.class).getAnnotation(RequestMapping.class).value());
    }
}
