/*
 * Checks the processor's rules by reflection on the interface and client it generated from
 * RuleController, plus one rule by running the system compiler in-process on a source string. The
 * expectations are that private and unmapped methods get no method, that a GET with both
 * @FeignMethodGet and @FeignDownload takes each query name once in order and returns a Feign
 * Response, that an empty class path leaves method paths bare, and that a @RequestMapping without
 * a method fails compilation at that method.
 */
package app.sdp.rules;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import app.sdp.annotation.processor.SDPFeignProcessor;
import app.sdp.core.dto.P;

import feign.Response;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.net.URI;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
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
        // Of RuleController's four methods, hidden is private and unmapped has no mapping
        // annotation, so only bare and both are expected.
        assertEquals(Set.of("bare", "both"), names);
    }

    @Test
    void getWithFeignMethodGetAndFeignDownloadTakesEachNameOnceInOrder() throws Exception {
        // @FeignMethodGet's names are String, the name only @FeignDownload gives is Object.
        Method both = RuleControllerFeignI.class.getMethod("both", String.class, String.class, Object.class);
        String[] params = Arrays.stream(both.getParameters())
                .map(p -> p.getAnnotation(RequestParam.class).value()).toArray(String[]::new);
        // id and name come from @FeignMethodGet; name, listed again in @FeignDownload, is not
        // added twice, and size follows last.
        assertArrayEquals(new String[] {"id", "name", "size"}, params);
        // A download method returns the raw Feign Response rather than an R map.
        assertEquals(Response.class, both.getReturnType());
    }

    @Test
    void typeWithoutRootPathGetsBarePaths() throws Exception {
        // RuleController's @RequestMapping has no value, so the expected path is the method's own
        // /bare on both generated types.
        assertArrayEquals(new String[] {"/bare"},
                RuleControllerFeignI.class.getMethod("bare", P.class).getAnnotation(RequestMapping.class).value());
        assertArrayEquals(new String[] {"/bare"},
                RuleControllerFeignClient.class.getMethod("bare", P.class).getAnnotation(RequestMapping.class).value());
    }

    @Test
    void requestMappingWithoutMethodFailsTheCompilationAtThatMethod(@TempDir Path out) {
        String source = "package app.sdp.rules;\n"
                + "@app.sdp.core.annotations.EnableSDPFeign(\"rules\")\n"
                + "public class NoMethodController {\n"
                + "    @org.springframework.web.bind.annotation.RequestMapping(\"/any\")\n"
                + "    public void any() {}\n"
                + "}\n";
        JavaFileObject file = new SimpleJavaFileObject(URI.create("string:///app/sdp/rules/NoMethodController.java"),
                JavaFileObject.Kind.SOURCE) {
            @Override
            public CharSequence getCharContent(boolean ignoreEncodingErrors) {
                return source;
            }
        };
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        // -proc:only runs the processor without compiling classes, -d sends generated output to
        // the temporary folder, and the test's class path lets the annotations and the processor
        // resolve.
        boolean compiled = ToolProvider.getSystemJavaCompiler().getTask(null, null, diagnostics,
                List.of("-proc:only", "-processor", SDPFeignProcessor.class.getName(), "-d", out.toString(),
                        "-classpath", System.getProperty("java.class.path")),
                null, List.of(file)).call();
        assertFalse(compiled);
        assertEquals(List.of(5L), diagnostics.getDiagnostics().stream()
                .filter(d -> d.getKind() == Diagnostic.Kind.ERROR).map(Diagnostic::getLineNumber).toList());
    }
}
