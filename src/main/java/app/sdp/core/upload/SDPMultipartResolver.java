package app.sdp.core.upload;

import feign.codec.Encoder;
import feign.form.spring.SpringFormEncoder;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.boot.autoconfigure.http.HttpMessageConverters;
import org.springframework.cloud.openfeign.support.SpringEncoder;
import org.springframework.context.annotation.Bean;

/**
 * Feign client configuration named by generated clients with an upload method: MultipartFile
 * parts and their extra parameters go out as multipart/form-data. Not a @Configuration, so it
 * acts only on the clients that name it.
 */
public class SDPMultipartResolver {

    @Bean
    public Encoder multipartFormEncoder(ObjectFactory<HttpMessageConverters> messageConverters) {
        return new SpringFormEncoder(new SpringEncoder(messageConverters));
    }
}
