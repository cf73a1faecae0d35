/*
 * Holds the description of one REST endpoint method and the Feign client method built from it, as
 * JavaPoet MethodSpec and ParameterSpec values plus plain strings and flags. It is a mutable bean
 * with no logic beyond getParamBodyStr, which joins the request parameter strings with commas.
 * Getters return the live lists and maps, so other code fills them in place or swaps them through
 * the setters. The flags choose which parameter set applies, but nothing here checks that they
 * agree with each other or with the collections.
 */
package app.sdp.annotation.processor;

import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.lang.model.element.Modifier;

import org.springframework.web.bind.annotation.RequestMethod;

public class FeignMethodSpec {
    /**
     * Spring HTTP verb of the endpoint; it stays null until setMethodType is called.
     */
    private RequestMethod methodType;
    //不包含方法body体的方法定义
    private MethodSpec methodSpec;
    private String simpleName;
    private String path;
    /**
     * Holds a single javax Modifier, not a set, so only one modifier can be recorded.
     */
    private Modifier modifier;
    //是否包含上传文件
    private boolean isUpload = false;
    //是否包含下载文件
    private boolean isDownload = false;
    /**
     * Media type strings used as plain text; both default to JSON until a setter replaces them.
     */
    private String produces = "application/json";
    private String consumes = "application/json";
    /**
     * Returned as-is by getParameters, so callers that add to it change this spec directly.
     */
    private List<ParameterSpec> parameters = new ArrayList<>();
    /**
     * Joined in order by getParamBodyStr.
     */
    private List<String> requestParams = new ArrayList<>();
    //以上是Rest接口的定义
    //包含上传文件时将生成带FormParam注解的参数和没有注解带@Param注解的参数
    private List<String> feignUploadRequestParams = new ArrayList<>();
    /**
     * HashMap, so iteration order is not insertion order, and putting the same key twice keeps
     * only the later spec.
     */
    private Map<String, ParameterSpec> feignUploadParameters = new HashMap<>();
    //以上是Feign上传文件方法式的定义
    //包含下载文件时使用feignMethodGetRequestParams和feignMethodGetParameters生成Feign方法体
    private List<String> feignMethodGetRequestParams = new ArrayList<>();
    private Map<String, ParameterSpec> feignMethodGetParameters = new HashMap<>();
    private List<String> feignDownloadRequestParams = new ArrayList<>();
    private Map<String, ParameterSpec> feignDownloadParameters = new HashMap<>();
    //以上是Feign下载文件方法式的定义
    //生成Feign方法体时需要知道是否是包含下载文件还是上传文件的接口方法
    private boolean isFeignMethodGet = false;
    /**
     * These start false and are separate from isUpload and isDownload; setting one pair does not
     * update the other.
     */
    private boolean isFeignUpload = false;
    private boolean isFeignDownload = false;

    public RequestMethod getMethodType() {
        return methodType;
    }

    public void setMethodType(RequestMethod methodType) {
        this.methodType = methodType;
    }

    public MethodSpec getMethodSpec() {
        return methodSpec;
    }

    public void setMethodSpec(MethodSpec methodSpec) {
        this.methodSpec = methodSpec;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Modifier getModifier() {
        return modifier;
    }

    public void setModifier(Modifier modifier) {
        this.modifier = modifier;
    }

    public List<ParameterSpec> getParameters() {
        return parameters;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    /**
     * Empties the current list in place. If setParameters stored a caller's list, that caller's
     * list is emptied too. An unmodifiable list there would throw UnsupportedOperationException.
     */
    public void clearParameters(){
        this.parameters.clear();
    }

    public String getProduces() {
        return produces;
    }

    public void setProduces(String produces) {
        this.produces = produces;
    }

    /**
     * Stores the reference without copying, and null is accepted, which makes later getParameters
     * and clearParameters calls see or fail on that value.
     */
    public void setParameters(List<ParameterSpec> parameters) {
        this.parameters = parameters;
    }

    public List<String> getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(List<String> requestParams) {
        this.requestParams = requestParams;
    }

    public String getConsumes() {
        return consumes;
    }

    public void setConsumes(String consumes) {
        this.consumes = consumes;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    /**
     * Puts a comma before every element except the first, with no spaces: ["a","b","c"] gives
     * "a,b,c", one element gives just that element, and an empty list gives "". A null element is
     * appended as the text "null", and a null requestParams throws NullPointerException.
     */
    public String getParamBodyStr(){
        StringBuffer p = new StringBuffer();
        for (int i = 0; i < requestParams.size(); i++) {
            if (i == 0) {
                p.append(requestParams.get(i));
            } else {
                p.append(",").append(requestParams.get(i));
            }
        }
        return p.toString();
    }

    public boolean isFeignMethodGet() {
        return isFeignMethodGet;
    }

    public void setFeignMethodGet(boolean feignMethodGet) {
        isFeignMethodGet = feignMethodGet;
    }

    public boolean isFeignUpload() {
        return isFeignUpload;
    }

    public void setFeignUpload(boolean feignUpload) {
        isFeignUpload = feignUpload;
    }

    public boolean isFeignDownload() {
        return isFeignDownload;
    }

    public void setFeignDownload(boolean feignDownload) {
        isFeignDownload = feignDownload;
    }

    public List<String> getFeignMethodGetRequestParams() {
        return feignMethodGetRequestParams;
    }

    /**
     * Replaces the whole list reference; earlier references obtained from the getter no longer
     * affect this spec.
     */
    public void setFeignMethodGetRequestParams(List<String> feignMethodGetRequestParams) {
        this.feignMethodGetRequestParams = feignMethodGetRequestParams;
    }

    public List<String> getFeignUploadRequestParams() {
        return feignUploadRequestParams;
    }

    public void setFeignUploadRequestParams(List<String> feignUploadRequestParams) {
        this.feignUploadRequestParams = feignUploadRequestParams;
    }

    public List<String> getFeignDownloadRequestParams() {
        return feignDownloadRequestParams;
    }

    public void setFeignDownloadRequestParams(List<String> feignDownloadRequestParams) {
        this.feignDownloadRequestParams = feignDownloadRequestParams;
    }

    public Map<String, ParameterSpec> getFeignUploadParameters() {
        return feignUploadParameters;
    }

    public void setFeignUploadParameters(Map<String, ParameterSpec> feignUploadParameters) {
        this.feignUploadParameters = feignUploadParameters;
    }

    public Map<String, ParameterSpec> getFeignMethodGetParameters() {
        return feignMethodGetParameters;
    }

    public void setFeignMethodGetParameters(Map<String, ParameterSpec> feignMethodGetParameters) {
        this.feignMethodGetParameters = feignMethodGetParameters;
    }

    public Map<String, ParameterSpec> getFeignDownloadParameters() {
        return feignDownloadParameters;
    }

    public void setFeignDownloadParameters(Map<String, ParameterSpec> feignDownloadParameters) {
        this.feignDownloadParameters = feignDownloadParameters;
    }
}
