/*
 * Checks the header-forwarding interceptor on its own, without a Spring context: applied with no
 * bound request it adds nothing, and applied while a mock request is bound it copies every header
 * except Content-Type and Content-Length.
 */
package app.sdp.core.feignUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

class FeignRequestHeaderConfigTest {

    private final RequestInterceptor interceptor = new FeignRequestHeaderConfig().requestHeaderInterceptor();

    @AfterEach
    void clearRequest() {
        // Request attributes sit in a thread-local, so clearing them after each test keeps a bound
        // request from leaking into a later test on the same thread.
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    void forwardsHeadersButBodyOnesAndNothingOutsideARequest() {
        RequestTemplate outside = new RequestTemplate();
        // No attributes are bound yet, so the interceptor returns at its null check.
        interceptor.apply(outside);
        assertEquals(Set.of(), outside.headers().keySet());

        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("X-Token", "a");
        request.addHeader("X-Token", "b");
        request.addHeader("Content-Type", "text/plain");
        request.addHeader("Content-Length", "3");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        RequestTemplate inside = new RequestTemplate();
        interceptor.apply(inside);
        assertEquals(Set.of("X-Token"), inside.headers().keySet());
        // Both values added for X-Token arrive as one header holding two values, in order.
        assertEquals(List.of("a", "b"), List.copyOf(inside.headers().get("X-Token")));
    }
}
