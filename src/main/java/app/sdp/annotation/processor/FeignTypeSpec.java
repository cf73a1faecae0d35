package app.sdp.annotation.processor;

import java.util.List;

/**
 * Mutable holder for one annotated type: what the generated Feign interface and /client
 * controller are named, where they go, which service they call and which methods they hold.
 */
public class FeignTypeSpec {
    private String simpleName;
    private String packageName;
    //@EnableSDPFeign的服务名
    private String feignServiceName;
    //类上@RequestMapping的路径,没有时为空
    private String rootPath = "";
    //是否包含上传文件的方法
    private boolean isUpload = false;
    private List<FeignMethodSpec> methods;

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFeignServiceName() {
        return feignServiceName;
    }

    public void setFeignServiceName(String feignServiceName) {
        this.feignServiceName = feignServiceName;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public List<FeignMethodSpec> getMethods() {
        return methods;
    }

    public void setMethods(List<FeignMethodSpec> methods) {
        this.methods = methods;
    }
}
