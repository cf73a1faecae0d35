package app.sdp.core.feignUtils;

import feign.RequestInterceptor;

import java.util.Collections;
import java.util.Enumeration;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.context.annotation.Bean;
import org.springframework.http.HttpHeaders;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Feign client configuration named by every generated @FeignClient: the headers of the request
 * being served go on with the Feign call. Not a @Configuration, so it acts only on the clients
 * that name it.
 */
public class FeignRequestHeaderConfig {

    @Bean
    public RequestInterceptor requestHeaderInterceptor() {
        return template -> {
            ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
            //不在请求中,不转发
            if (attributes == null) {
                return;
            }
            HttpServletRequest request = attributes.getRequest();
            Enumeration<String> names = request.getHeaderNames();
            while (names.hasMoreElements()) {
                String name = names.nextElement();
                // Feign sets the length and type of the body it sends itself.
                if (HttpHeaders.CONTENT_LENGTH.equalsIgnoreCase(name) || HttpHeaders.CONTENT_TYPE.equalsIgnoreCase(name)) {
                    continue;
                }
                template.header(name, Collections.list(request.getHeaders(name)));
            }
        };
    }
}
