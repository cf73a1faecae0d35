/*
 * Generates Spring Cloud OpenFeign glue code at compile time for every type marked
 * @EnableSDPFeign. For each such type it reads the service name and root path from the type's
 * annotations. It then walks the type's non-private methods and turns Spring mapping annotations
 * plus @FeignUpload, @FeignMethodGet and @FeignDownload into FeignMethodSpec records holding HTTP
 * method, path, parameter specs and argument names. A GET-only pass afterwards settles the final
 * parameter list. JavaPoet then writes two sources into the type's package: a @FeignClient
 * interface with suffix FeignI, and a prototype-scoped @RestController with suffix FeignClient
 * under /client that forwards each call to the autowired interface.
 */
package app.sdp.annotation.processor;

import app.sdp.core.annotations.EnableSDPFeign;
import app.sdp.core.annotations.FeignDownload;
import app.sdp.core.annotations.FeignMethodGet;
import app.sdp.core.annotations.FeignUpload;
import app.sdp.core.dto.P;
import app.sdp.core.feignUtils.FeignRequestHeaderConfig;
import app.sdp.core.upload.SDPMultipartResolver;

import com.squareup.javapoet.AnnotationSpec;
import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.FieldSpec;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterSpec;
import com.squareup.javapoet.ParameterizedTypeName;
import com.squareup.javapoet.TypeName;
import com.squareup.javapoet.TypeSpec;
import com.squareup.javapoet.WildcardTypeName;

import feign.Response;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Filer;
import javax.annotation.processing.Messager;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.Elements;
import javax.tools.Diagnostic;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.context.annotation.Scope;
import org.springframework.core.io.InputStreamResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Declaring release 8 makes javac print a warning when it compiles at a newer source level, but
 * processing still runs.
 */
@SupportedSourceVersion(SourceVersion.RELEASE_8)
//添加支持注解名称
@SupportedAnnotationTypes("app.sdp.core.annotations.EnableSDPFeign")
public class SDPFeignProcessor extends AbstractProcessor {

    /**
     * The Filer will not create the same source file twice in one compilation; it throws an
     * IOException subtype, which process reports as a compile error.
     */
    private Filer mFiler; //操作的是 java 文件（包含文件，源文件的生成也是的）
    private Elements mElementsUtils; // 操作和包装元素
    private Messager mMessager;	//操作信息输出。做log的输出即可。

    /**
     * The compiler calls this once, before any process round. The three helpers cached here are
     * used throughout generation, so process depends on init having run first.
     */
    @Override
    public synchronized void init(ProcessingEnvironment processingEnv) {
        super.init(processingEnv);
        //初始化
        mFiler = processingEnv.getFiler();
        mElementsUtils = processingEnv.getElementUtils();
        mMessager = processingEnv.getMessager();
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        //annotations 作为参数包含 Set<? extends TypeElement>;
        if (!annotations.isEmpty()) {
            //处理注解,这里获取全部@EnableSDPFeign注解
            Set<? extends Element> bindElement = roundEnv.getElementsAnnotatedWith(EnableSDPFeign.class);
            // All annotated types of the round are generated inside this single try block. An
            // IOException on one type therefore stops generation for every type after it in the
            // same round.
            try {
                //生成java文件
                generateCode(bindElement);
            } catch (IOException e) {
                // A generation failure is reported through the Messager, so compilation fails
                // instead of succeeding without the generated files.
                e.printStackTrace();
                mMessager.printMessage(Diagnostic.Kind.ERROR, e.toString());
            }
            return true; //返回true
        }
        return false;
    }

    private void generateCode(Set<? extends Element> elements) throws IOException {
        for (Element element : elements) {
            FeignTypeSpec feignType = new FeignTypeSpec();
            feignType.setMethods(new ArrayList<>());
            // The cast assumes @EnableSDPFeign is placed on a class or interface. Its simple name
            // is the base for every generated name, e.g. OrderApi yields OrderApiFeignI,
            // OrderApiFeignClient and the field orderApiFeignImpl.
            TypeElement typeElement = (TypeElement) element;
            feignType.setSimpleName(typeElement.getSimpleName().toString());
            //获取包名
            PackageElement packageElement = mElementsUtils.getPackageOf(typeElement);
            String packageName = packageElement.getQualifiedName().toString();
            feignType.setPackageName(packageName);
            // Each annotation mirror is turned back into a loaded Class, so that getAnnotation
            // returns a proxy whose members can be read directly. At type level only
            // @EnableSDPFeign and @RequestMapping are used; other annotations are loaded and
            // ignored.
            List<? extends AnnotationMirror> annotationMirrorList = typeElement.getAnnotationMirrors();
            for (AnnotationMirror mirror : annotationMirrorList) {
                Class<Annotation> clzz = null;
                try {
                    // Class.forName goes through the processor's class loader, so an annotation
                    // type that is not on the processor classpath throws here and is skipped.
                    clzz = (Class<Annotation>) Class.forName(mirror.getAnnotationType().toString());
                    Annotation annotation = typeElement.getAnnotation(clzz);
                    // instanceof works here because the proxy returned by getAnnotation implements
                    // the annotation interface it was asked for.
                    if (annotation instanceof EnableSDPFeign) {
                        EnableSDPFeign bindAnnotation = (EnableSDPFeign) annotation;
                        feignType.setFeignServiceName(bindAnnotation.value());
                    }
                    if (annotation instanceof RequestMapping) {
                        RequestMapping bindAnnotation = (RequestMapping) annotation;
                        // Only the first path of @RequestMapping is used as the root path. An
                        // empty value array throws, is caught, and leaves the root path "".
                        feignType.setRootPath(bindAnnotation.value()[0]);
                    }
                } catch (Exception e) {
                    // Type-level failures are only printed, not sent to the Messager. Compilation
                    // continues, and the service name and root path keep whatever values they held
                    // before.
                    e.printStackTrace();
                }
            }

            //构建方法以及@RequestMapping
            List<? extends Element> enclosedElements = typeElement.getEnclosedElements();
            // Only METHOD elements are considered. Fields, constructors and nested types inside
            // the annotated type are ignored.
            for (Element enclosedElement : enclosedElements) {
                if (enclosedElement != null && enclosedElement.getKind() == ElementKind.METHOD) {
                    //只处理接口接口
                    Set<Modifier> modifiers = enclosedElement.getModifiers();
                    // Every non-private method is a candidate, but it reaches the output only if
                    // one of its annotations sets isHttpInterface below.
                    boolean isPrivate = false;
                    for (Modifier modifier : modifiers) {
                        if (modifier == Modifier.PRIVATE) {
                            isPrivate = true;
                        }
                    }
                    if (isPrivate == false) {
                        //非私有方法
                        boolean isHttpInterface = false;
                        FeignMethodSpec method = new FeignMethodSpec();
                        method.setSimpleName(enclosedElement.getSimpleName().toString());
                        // Stored on the spec only; the rendering code further down adds the
                        // generated methods' modifiers directly.
                        method.setModifier(Modifier.PUBLIC);
                        annotationMirrorList = enclosedElement.getAnnotationMirrors();
                        // Annotations are handled in declaration order. The @RequestMapping and
                        // @PostMapping branches keep the file part and extra params of a method
                        // already marked by @FeignUpload, so both orders give the same method.
                        for (AnnotationMirror mirror : annotationMirrorList) {
                            Class<Annotation> clzz = null;
                            try {
                                clzz = (Class<Annotation>) Class.forName(mirror.getAnnotationType().toString());
                                Annotation annotation = enclosedElement.getAnnotation(clzz);
                                // Each mapping branch overwrites the HTTP method and path. If a
                                // method carries several mapping annotations, the last one handled
                                // decides both.
                                if (annotation instanceof RequestMapping) {
                                    isHttpInterface = true;
                                    RequestMapping bindAnnotation = (RequestMapping) annotation;
                                    // Only the first HTTP method and the first path are used, so
                                    // method = {GET, POST} produces a GET-only client method. An
                                    // empty method or value array throws and is handled by the
                                    // generic catch below.
                                    method.setMethodType(bindAnnotation.method()[0]);
                                    method.setPath(bindAnnotation.value()[0]);
                                    // An empty produces string acts as a marker. Later it leaves
                                    // the produces attribute off the controller mapping and makes
                                    // the controller pass the named argument list instead of the
                                    // single dto.
                                    if (method.getMethodType() == RequestMethod.GET) {
                                        method.setProduces("");
                                    }
                                    if (!method.isUpload()) {
                                        //入参只有requestBody里边
                                        List<ParameterSpec> parameters = new ArrayList<>();
                                        List<String> requestParams = new ArrayList<>();
                                        requestParams.add("dto");
                                        //参数列表
                                        method.setRequestParams(requestParams);
                                        AnnotationSpec parameterAnnotation =
                                                AnnotationSpec.builder(RequestBody.class).build();
                                        // The default request shape is a single body parameter
                                        // named dto of type P<String, Object>. requestParams
                                        // records the same name so the controller call can forward
                                        // it.
                                        ParameterSpec.Builder paramSpec = ParameterSpec
                                                .builder(ParameterizedTypeName.get(P.class, String.class, Object.class),
                                                        "dto")
                                                .addAnnotation(parameterAnnotation);
                                        parameters.add(paramSpec.build());
                                        method.setParameters(parameters);
                                    }
                                } else if (annotation instanceof PostMapping) {
                                    //兼容PostMapping
                                    isHttpInterface = true;
                                    PostMapping bindAnnotation = (PostMapping) annotation;
                                    // @PostMapping has no method attribute, so POST is set here.
                                    // Unlike the @RequestMapping branch, this branch leaves
                                    // produces untouched.
                                    method.setMethodType(RequestMethod.POST);
                                    method.setPath(bindAnnotation.value()[0]);
                                    if (!method.isUpload()) {
                                        //入参只有requestBody里边
                                        List<String> requestParams = new ArrayList<>();
                                        requestParams.add("dto");
                                        //参数列表
                                        method.setRequestParams(requestParams);
                                        List<ParameterSpec> parameters = new ArrayList<>();
                                        AnnotationSpec parameterAnnotation =
                                                AnnotationSpec.builder(RequestBody.class).build();
                                        ParameterSpec.Builder paramSpec = ParameterSpec
                                                .builder(ParameterizedTypeName.get(P.class, String.class, Object.class),
                                                        "dto")
                                                .addAnnotation(parameterAnnotation);
                                        parameters.add(paramSpec.build());
                                        method.setParameters(parameters);
                                    }
                                } else if (annotation instanceof GetMapping) {
                                    //兼容GetMapping
                                    isHttpInterface = true;
                                    // GET is set here and the dto body is always added, even for
                                    // upload methods. The GET pass after the annotation loop
                                    // always rebuilds the parameter list, so this value is only
                                    // provisional.
                                    GetMapping bindAnnotation = (GetMapping) annotation;
                                    method.setMethodType(RequestMethod.GET);
                                    method.setPath(bindAnnotation.value()[0]);
                                    if (method.getMethodType() == RequestMethod.GET) {
                                        method.setProduces("");
                                    }
                                    //参数列表里边
                                    //@FeignMethodGet注解 处理 参数：个数 类型 名称
                                    List<String> requestParams = new ArrayList<>();
                                    requestParams.add("dto");
                                    //参数列表
                                    method.setRequestParams(requestParams);
                                    List<ParameterSpec> parameters = new ArrayList<>();
                                    AnnotationSpec parameterAnnotation =
                                            AnnotationSpec.builder(RequestBody.class).build();
                                    ParameterSpec.Builder paramSpec = ParameterSpec
                                            .builder(ParameterizedTypeName.get(P.class, String.class, Object.class),
                                                    "dto")
                                            .addAnnotation(parameterAnnotation);
                                    parameters.add(paramSpec.build());
                                    method.setParameters(parameters);
                                } else if (annotation instanceof FeignUpload) {
                                    //处理文件上传
                                    FeignUpload uploadAnnot = (FeignUpload) annotation;
                                    //获取注解值upload = @FeignUpload("memberFile")
                                    //构建参数
                                    String memberFile = uploadAnnot.value();
                                    // Builds the multipart parameter list with the file part
                                    // first, then one parameter per extenParam name in declaration
                                    // order. With value "memberFile" and extenParam {"folder"},
                                    // the list is MultipartFile memberFile with
                                    // @RequestPart("memberFile"), then Object folder with
                                    // @RequestParam("folder"), and requestParams becomes
                                    // [memberFile, folder].
                                    List<ParameterSpec> parameters = new ArrayList<>();
                                    List<String> requestParams = new ArrayList<>();
                                    requestParams.add(memberFile);// RequestPart
                                    //part 由RequestPart注解处理
                                    AnnotationSpec pAnnotation = AnnotationSpec
                                            .builder(RequestPart.class)
                                            .addMember("value", "$S", memberFile)
                                            .build();
                                    ParameterSpec.Builder paramSpecBuilder =
                                            ParameterSpec.builder(MultipartFile.class, memberFile)
                                                    .addAnnotation(pAnnotation);
                                    parameters.add(paramSpecBuilder.build());
                                    //参数名称,由上传注解 里边的extenParam处理
                                    String[] params = uploadAnnot.extenParam();
                                    if (params.length > 0) {
                                        //设置了扩展参数
                                        //@RequestParam("extenParam")
                                        for (String name : params) {
                                            AnnotationSpec ppAnnotation = AnnotationSpec
                                                    .builder(RequestParam.class)
                                                    .addMember("value", "$S", name)
                                                    .build();
                                            ParameterSpec.Builder pparamSpecBuilder =
                                                    ParameterSpec.builder(Object.class, name)
                                                            .addAnnotation(ppAnnotation);
                                            parameters.add(pparamSpecBuilder.build());
                                            requestParams.add(name);
                                        }
                                    }
                                    if (parameters.size() > 0) {
                                        method.setParameters(parameters);
                                    }
                                    // Marking the type as upload makes the whole @FeignClient use
                                    // SDPMultipartResolver, not just this one method.
                                    method.setUpload(true);
                                    feignType.setUpload(true);
                                    // Stored as a constant name, not as a media type string. The
                                    // interface renderer emits it as a reference to
                                    // MediaType.MULTIPART_FORM_DATA_VALUE.
                                    method.setConsumes("MULTIPART_FORM_DATA_VALUE");
                                    method.setProduces("");
                                    method.setRequestParams(requestParams);
                                } else if (annotation instanceof FeignMethodGet) {
                                    //获取request的参数调用
                                    //@RequestParam("id")
                                    //String id
                                    //参数列表
                                    List<String> requestParams = new ArrayList<>();
                                    //spec
                                    Map<String, ParameterSpec> parameters = new HashMap<>();
                                    // Query parameters are kept in two forms: the map gives each
                                    // name its String @RequestParam spec, and the list keeps
                                    // declaration order. The GET pass combines them. A repeated
                                    // name keeps one spec in the map but appears twice in the
                                    // list.
                                    FeignMethodGet methodGet = (FeignMethodGet) annotation;
                                    String[] params = methodGet.value();
                                    for (String name : params) {
                                        AnnotationSpec pAnnotation = AnnotationSpec
                                                .builder(RequestParam.class)
                                                .addMember("value", "$S", name)
                                                .build();
                                        ParameterSpec.Builder paramSpecBuilder =
                                                ParameterSpec.builder(String.class, name)
                                                        .addAnnotation(pAnnotation);
                                        parameters.put(name, paramSpecBuilder.build());
                                        requestParams.add(name);
                                    }
                                    method.setFeignMethodGetRequestParams(requestParams);
                                    method.setFeignMethodGetParameters(parameters);
                                }else if(annotation instanceof FeignDownload){
                                    //文件下载
                                    method.setDownload(true);
                                    // The download flag switches both generated methods to raw
                                    // results: feign Response on the interface and ResponseEntity
                                    // on the controller. extenParam names become Object
                                    // @RequestParam specs, kept in the same map-plus-list form as
                                    // @FeignMethodGet.
                                    FeignDownload downloadAnnot = (FeignDownload)annotation;
                                    List<String> requestParams = new ArrayList<>();
                                    //spec
                                    Map<String, ParameterSpec> parameters = new HashMap<>();
                                    String[] params = downloadAnnot.extenParam();
                                    if (params.length > 0) {
                                        //设置了扩展参数
                                        //@RequestParam("extenParam")
                                        for (String name : params) {
                                            AnnotationSpec ppAnnotation = AnnotationSpec
                                                    .builder(RequestParam.class)
                                                    .addMember("value", "$S", name)
                                                    .build();
                                            ParameterSpec.Builder pparamSpecBuilder =
                                                    ParameterSpec.builder(Object.class, name)
                                                            .addAnnotation(ppAnnotation);
                                            parameters.put(name, pparamSpecBuilder.build());
                                            requestParams.add(name);
                                        }
                                    }
                                    method.setFeignDownloadParameters(parameters);
                                    method.setFeignDownloadRequestParams(requestParams);
                                }
                            } catch (ClassNotFoundException e) {
                                // An annotation whose class cannot be loaded by the processor is
                                // skipped with a printed trace and does not fail the build.
                                e.printStackTrace();
                            } catch (Exception e) {
                                // A recognised annotation that cannot be read, such as a
                                // @RequestMapping without method or a mapping without path, fails
                                // the compilation at this method, which is then not emitted.
                                e.printStackTrace();
                                // Resetting the flag drops the method, but a mapping annotation
                                // handled later in the same loop can set it again. The ERROR
                                // diagnostic fails the compilation either way.
                                isHttpInterface = false;
                                mMessager.printMessage(Diagnostic.Kind.ERROR, mirror + ": " + e, enclosedElement);
                            }
                        }
                        //处理get请求getQuery
                        if (method.getMethodType() != null && method.getMethodType() == RequestMethod.GET) {
                            //参数列表
                            List<String> requestParams = new ArrayList<>();
                            // This pass runs after all annotations are read, so for a GET it
                            // replaces whatever parameter list the branches built; outside GET,
                            // @FeignMethodGet and @FeignDownload names never reach the parameters.
                            // @FeignMethodGet names come first, then download names not already
                            // present, and each name takes the @FeignMethodGet spec when there is
                            // one. E.g. get {"id","type"} with download {"type","lang"} gives
                            // id:String, type:String, lang:Object.
                            List<ParameterSpec> parameters = new ArrayList<>();
                            // A null list or map means that annotation was absent. Replacing nulls
                            // with empty collections lets the merge below run without null checks.
                            if (method.getFeignMethodGetRequestParams() == null) {
                                method.setFeignMethodGetRequestParams(new ArrayList<>());
                            }
                            if (method.getFeignDownloadRequestParams() == null) {
                                method.setFeignDownloadRequestParams(new ArrayList<>());
                            }
                            if (method.getFeignMethodGetParameters() == null) {
                                method.setFeignMethodGetParameters(new HashMap<>());
                            }
                            if (method.getFeignDownloadParameters() == null) {
                                method.setFeignDownloadParameters(new HashMap<>());
                            }
                            requestParams.addAll(method.getFeignMethodGetRequestParams());
                            for (String name : method.getFeignDownloadRequestParams()) {
                                if (!requestParams.contains(name)) {
                                    requestParams.add(name);
                                }
                            }
                            for (String name : requestParams) {
                                ParameterSpec pspec = method.getFeignMethodGetParameters().get(name);
                                if (pspec == null) {
                                    pspec = method.getFeignDownloadParameters().get(name);
                                }
                                parameters.add(pspec);
                            }
                            //一个都没有,用原来的了
                            if (requestParams.size() == 0) {
                                // With no query names at all, a GET falls back to the dto body
                                // with a JSON produces value. The non-empty produces also makes
                                // the controller forward the call as (dto).
                                method.setProduces("application/json");
                                requestParams.add("dto");
                                //参数列表
                                method.setRequestParams(requestParams);
                                AnnotationSpec parameterAnnotation =
                                        AnnotationSpec.builder(RequestBody.class).build();
                                ParameterSpec.Builder paramSpec = ParameterSpec
                                        .builder(ParameterizedTypeName.get(P.class, String.class, Object.class),
                                                "dto")
                                        .addAnnotation(parameterAnnotation);
                                parameters.add(paramSpec.build());
                                method.setParameters(parameters);
                            } else {
                                //处理有
                                method.setRequestParams(requestParams);
                                method.setParameters(parameters);
                            }
                        }
                        // Only methods that saw a mapping annotation are kept; all other specs
                        // built above are discarded here.
                        if (isHttpInterface) {
                            feignType.getMethods().add(method);
                        }
                    }
                }
            }

            //构建类以及@ RestController;@RequestMapping，并且开始创建java文件了
            //构建R<?, ?>
            WildcardTypeName wildcard = WildcardTypeName.subtypeOf(Object.class);
            // Both type arguments share one wildcard, giving R<?, ?> as the return type of every
            // non-download method in both generated types. R is referenced only by name, so it has
            // to exist in app.sdp.core.dto when the generated code compiles.
            List<TypeName> typeArguments = new ArrayList<>();
            typeArguments.add(wildcard);
            typeArguments.add(wildcard);
            ClassName R = ClassName.get("app.sdp.core.dto", "R");

            //创建Feign接口
            //业务方法定义
            //开始构建Feign接口了
            ClassName feignResponseI = ClassName.get(Response.class);
            // A download returns feign.Response on the interface so that the controller can read
            // status, headers and the body stream itself.
            ClassName feignResponseC = ClassName.get(ResponseEntity.class);
            List<MethodSpec> methodSpecs = new ArrayList<>();
            for (FeignMethodSpec feignMethod : feignType.getMethods()) {
                // The interface path is the root path joined directly to the method path, with no
                // separator added. Root "/order" and path "/list" give "/order/list", while root
                // "/order" and path "list" give "/orderlist".
                AnnotationSpec.Builder maBuilder = AnnotationSpec.builder(RequestMapping.class)
                        .addMember("value", "$S", feignType.getRootPath() + feignMethod.getPath())
                        .addMember("method", "$T.$L", RequestMethod.class, feignMethod.getMethodType().name());
                // An upload's consumes value is emitted as a MediaType constant reference; every
                // other value is emitted as a string literal.
                if (feignMethod.isUpload()) {
                    maBuilder.addMember("consumes", "$T.$L", MediaType.class, feignMethod.getConsumes());
                } else {
                    maBuilder.addMember("consumes", "$S", feignMethod.getConsumes());
                }
                AnnotationSpec ma = maBuilder.build();
                MethodSpec.Builder methodBuilder = MethodSpec.methodBuilder(feignMethod.getSimpleName())
                        .addModifiers( Modifier.PUBLIC, Modifier.ABSTRACT)
                        .addParameters(feignMethod.getParameters())
                        .addAnnotation(ma);
                if (feignMethod.isDownload()) {
                    methodBuilder.returns(feignResponseI);
                } else {
                    methodBuilder.returns(ParameterizedTypeName.get(R,
                            typeArguments.toArray(new TypeName[typeArguments.size()])));
                }
                MethodSpec method = methodBuilder.build();
                methodSpecs.add(method);
            }
            //生成feign class文件,具体调用fegin的http接口
            AnnotationSpec.Builder feignFaceAnnotationBuilder = AnnotationSpec.builder(FeignClient.class)
                    .addMember("name", "$S", feignType.getFeignServiceName())
                    .addMember("contextId", "$S", feignType.getSimpleName() + "FeignI");
            // This depends on the method phase: a single upload method anywhere in the type adds
            // SDPMultipartResolver to the configuration of the whole client.
            if (feignType.isUpload()) {
                //上传的feign接口,额外配置SDPMultipartResolver
                feignFaceAnnotationBuilder.addMember("configuration", "{ $T.class,$T.class }", SDPMultipartResolver.class, FeignRequestHeaderConfig.class);
            } else {
                //普通的feign接口
                feignFaceAnnotationBuilder.addMember("configuration", "{ $T.class }", FeignRequestHeaderConfig.class);
            }
            AnnotationSpec feignFaceAnnotation = feignFaceAnnotationBuilder.build();
            // contextId equals the interface name, so several @EnableSDPFeign types that target
            // the same service name still get separate Feign client contexts.
            TypeSpec feignFace = TypeSpec.interfaceBuilder(feignType.getSimpleName() + "FeignI")
                    .addModifiers(Modifier.PUBLIC)
                    .addMethods(methodSpecs)
                    .addAnnotation(feignFaceAnnotation)
                    .build();
            //end创建feign

            //开始创建调用的实体文件
            //添加feign引用
            FieldSpec feignImpl = FieldSpec.builder(ClassName.get(packageName, feignType.getSimpleName() + "FeignI"), camelName(feignType.getSimpleName() + "FeignImpl"))
                    .addModifiers(Modifier.PRIVATE)
                    .addAnnotation(AnnotationSpec.builder(Autowired.class)
                            .build())
                    .build();
            //构建业务方法
            methodSpecs = new ArrayList<>();
            // Controller methods reuse the interface specs: same name, parameters and combined
            // path. The class-level /client prefix makes the served URL /client plus root plus
            // path. Each method calls the autowired field, whose name is rebuilt with camelName
            // from the same input as the field declaration.
            for (FeignMethodSpec feignMethod : feignType.getMethods()) {
                AnnotationSpec.Builder maBuilder = AnnotationSpec.builder(RequestMapping.class)
                        .addMember("value", "$S", feignType.getRootPath() + feignMethod.getPath())
                        .addMember("method", "$T.$L", RequestMethod.class, feignMethod.getMethodType().name());
                // produces is added only when it is non-empty. GET methods with query names and
                // upload methods set it to empty, so their controller mappings carry no produces
                // attribute.
                if (!"".equals(feignMethod.getProduces())) {
                    maBuilder.addMember("produces", "$S", feignMethod.getProduces());
                }
                AnnotationSpec ma = maBuilder.build();
                // A @CrossOrigin with no members is added to every controller method.
                MethodSpec.Builder methodBuilder = MethodSpec.methodBuilder(feignMethod.getSimpleName())
                        .addModifiers(Modifier.PUBLIC)
                        .addParameters(feignMethod.getParameters())
                        .addAnnotation(ma)
                        .addAnnotation(AnnotationSpec.builder(CrossOrigin.class).build());
                // The generated body relays the upstream status, copies every upstream header into
                // HttpHeaders and wraps the body stream as octet-stream. Any exception is printed
                // and rethrown, so the caller gets an error.
                if (feignMethod.isDownload()) {
                    //下载的请求方法,feignMethod.getParamBodyStr()入参只有requestParams
                    methodBuilder.returns(feignResponseC)
                            .addStatement(" $T result = null ", ResponseEntity.class)
                            .addStatement(" $T inputStream = null ", InputStream.class)
                            .beginControlFlow("try")
                            .addStatement("$T response = " + camelName(feignType.getSimpleName() + "FeignImpl") + "." + feignMethod.getSimpleName() + "(" + feignMethod.getParamBodyStr() + ")", Response.class)
                            .addStatement("$T body = response.body()", Response.Body.class)
                            .addStatement("$T<String, $T<String>> headers = response.headers()", Map.class, Collection.class)
                            .addStatement("$T httpHeaders = new HttpHeaders()", HttpHeaders.class)
                            .addStatement("headers.forEach((key, values) ->{\n "
                                    + "$T<String> headerValues = new $T<>();\n"
                                    + " headerValues.addAll(values);\n"
                                    + " httpHeaders.put(key, headerValues);\n"
                                    + "})", List.class, LinkedList.class)
                            .addStatement("inputStream = body.asInputStream()")
                            .addStatement("$T resource = new InputStreamResource(inputStream)", InputStreamResource.class)
                            .addStatement("result =$T.status(response.status()).contentType($T.APPLICATION_OCTET_STREAM).headers(httpHeaders).body(resource)", ResponseEntity.class, MediaType.class)
                            .endControlFlow()
                            .beginControlFlow("catch($T e)", Exception.class)
                            .addStatement("e.printStackTrace()")
                            .addStatement("throw new $T(e)", IllegalStateException.class)
                            .endControlFlow()
                            .addStatement("return $L", "result");
                } else {
                    // Non-download methods return the interface result unchanged, typed R<?, ?>.
                    methodBuilder.returns(ParameterizedTypeName.get(R,
                            typeArguments.toArray(new TypeName[typeArguments.size()])));
                    // A non-empty produces is taken to mean that dto is the only argument.
                    // Otherwise the text from getParamBodyStr is pasted into the call unchecked,
                    // so it has to match the parameter names declared from getParameters.
                    if (!"".equals(feignMethod.getProduces())) {
                        methodBuilder.addStatement("return $L", camelName(feignType.getSimpleName() + "FeignImpl") + "." + feignMethod.getSimpleName() + "(dto)");
                    } else {
                        methodBuilder.addStatement("return $L", camelName(feignType.getSimpleName() + "FeignImpl") + "." + feignMethod.getSimpleName() + "(" + feignMethod.getParamBodyStr() + ")");
                    }
                }
                MethodSpec method = methodBuilder.build();
                methodSpecs.add(method);
            }
            // Prototype scope gives a new controller instance for each injection or lookup. Every
            // generated controller shares the /client prefix.
            TypeSpec type = TypeSpec.classBuilder(feignType.getSimpleName() + "FeignClient")
                    .addModifiers(Modifier.PUBLIC)
                    .addField(feignImpl)
                    .addMethods(methodSpecs)
                    .addAnnotation(RestController.class)
                    .addAnnotation(AnnotationSpec.builder(RequestMapping.class)
                            .addMember("value", "$S", "/client")
                            .build())
                    .addAnnotation(AnnotationSpec.builder(Scope.class)
                            .addMember("value", "$S", "prototype")
                            .build())
                    .build();
            // Both files are created in the same round, the controller before the interface it
            // uses. The compiler compiles them together in the next round, so this order does not
            // matter.
            JavaFile javaFile = JavaFile.builder(packageName, type).build();
            //feign
            JavaFile feignFaceFile = JavaFile.builder(packageName, feignFace).build();
            //输出生成文件
            javaFile.writeTo(mFiler);
            //feignFace 与上边输出的类同处一个包
            feignFaceFile.writeTo(mFiler);
        }
    }

    /**
     * Converts a name to lower camel case for the generated field name. The declaration and every
     * call site pass the same string, so they always agree. A null or empty name gives "".
     */
    private String camelName(String name) {
        StringBuilder result = new StringBuilder();
        if (name == null || name.isEmpty()) {
            return "";
        } else if (!name.contains("_")) {
            // Without underscores only the first character changes, so OrderApiFeignImpl becomes
            // orderApiFeignImpl.
            return name.substring(0, 1).toLowerCase(Locale.ENGLISH) + name.substring(1);
        } else {
            // With underscores, empty pieces from leading, doubled or trailing underscores are
            // skipped. The first piece is lowercased whole; each later piece gets an upper-case
            // first letter and a lower-case rest. So ORDER__ITEM becomes orderItem, and
            // my_apiFeignImpl becomes myApifeignimpl.
            String camels[] = name.split("_");
            for (String camel : camels) {
                if (camel.isEmpty()) {
                    continue;
                }
                if (result.length() == 0) {
                    result.append(camel.toLowerCase(Locale.ENGLISH));
                } else {
                    result.append(camel.substring(0, 1).toUpperCase());
                    result.append(camel.substring(1).toLowerCase(Locale.ENGLISH));
                }
            }
            return result.toString();
        }
    }

    public static void main(String[] args) {
        Class<?>[] configClass = {SDPMultipartResolver.class};
        System.out.println(configClass.toString());
    }

}
