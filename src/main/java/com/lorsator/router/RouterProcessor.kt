/*
 * Annotation processor that, at compile time, collects every class marked with Router and
 * generates a Java class BuildRouter in package com.lorsator.router. init stores the Filer that
 * process later writes through, so init must run first. process builds two public static HashMaps,
 * classMap from path to class and pathMap from class to path. It fills both in one static
 * initializer, so lookups in either direction work once BuildRouter is loaded.
 */
package com.lorsator.router

import com.squareup.javapoet.AnnotationSpec
import com.squareup.javapoet.ClassName
import com.squareup.javapoet.CodeBlock
import com.squareup.javapoet.FieldSpec
import com.squareup.javapoet.JavaFile
import com.squareup.javapoet.ParameterizedTypeName
import com.squareup.javapoet.TypeSpec
import java.util.HashMap
import javax.annotation.processing.AbstractProcessor
import javax.annotation.processing.Filer
import javax.annotation.processing.ProcessingEnvironment
import javax.annotation.processing.RoundEnvironment
import javax.annotation.processing.SupportedSourceVersion
import javax.lang.model.SourceVersion
import javax.lang.model.element.Modifier
import javax.lang.model.element.TypeElement
import javax.lang.model.util.Elements
import javax.lang.model.util.Types

@SupportedSourceVersion(value = SourceVersion.RELEASE_8)
class RouterProcessor : AbstractProcessor() {
    private lateinit var typeUtils: Types
    private lateinit var elementUtils: Elements
    private lateinit var mFile: Filer

    override fun init(env: ProcessingEnvironment?) {
        super.init(env)
        env ?: return
        typeUtils = env.typeUtils
        elementUtils = env.elementUtils
        mFile = env.filer
    }

    /**
     * Claims only the Router annotation, given by its canonical class name.
     */
    override fun getSupportedAnnotationTypes(): MutableSet<String> {
        return setOf(Router::class.java.canonicalName).toMutableSet()
    }

    /**
     * Returns false on every path, so the Router annotation is left unclaimed and other processors
     * can also handle it.
     */
    override fun process(set: Set<TypeElement>?, env: RoundEnvironment?): Boolean {
        set ?: return false
        env ?: return false
        try {
            val elements = env.getElementsAnnotatedWith(Router::class.java)
            val activityClassName = ClassName.get("android.app", "Activity")
            val stringClassName = ClassName.get(String::class.java)
            val classClassName = ClassName.get(Class::class.java)
            val activityClassType =
                ParameterizedTypeName.get(ClassName.get(Class::class.java), activityClassName)
            // The raw Class value type lets classMap hold any annotated class, not only Activity
            // subclasses.
            val classKV =
                ParameterizedTypeName.get(ClassName.get(HashMap::class.java), stringClassName, classClassName)
            val pathKV =
                ParameterizedTypeName.get(ClassName.get(HashMap::class.java), classClassName, stringClassName)

            val router = TypeSpec.classBuilder("BuildRouter").apply {
                addJavadoc("路由生成类")
                // Marks the generated class with the androidx Keep annotation so shrinking tools
                // leave it in place.
                addAnnotation(AnnotationSpec.builder(ClassName.get("androidx.annotation", "Keep")).build())
                addModifiers(Modifier.PUBLIC)

                addField(
                    FieldSpec.builder(classKV, "classMap").addModifiers(Modifier.PUBLIC, Modifier.STATIC)
                        .initializer("new \$T()", classKV).build()
                )
                addField(
                    FieldSpec.builder(pathKV, "pathMap").addModifiers(Modifier.PUBLIC, Modifier.STATIC)
                        .initializer("new \$T()", pathKV).build()
                )

                val codeBlock = CodeBlock.builder().apply {
                    elements.forEach { element ->
                        val type = element.asType()
                        // getAnnotation cannot return null here, because every element comes from
                        // getElementsAnnotatedWith for the same annotation.
                        var path: String = element.getAnnotation(Router::class.java).value
                        // Without an explicit path, use the class name minus "Activity", decapitalized
                        if (path.isEmpty())
                            // Example: MainActivity gives "main" and UserInfoActivity gives
                            // "userInfo". replace removes every occurrence, so
                            // ActivityListActivity becomes "List" and then "list".
                            path = element.simpleName.toString().replace("Activity", "").decapitalize()
                        // $S writes the path as a quoted Java string literal and $T writes the
                        // type with an import. If two classes share a path, the later put replaces
                        // the earlier one in classMap, while pathMap keeps both.
                        addStatement("classMap.put(\$S, \$T.class)", path, type)
                        addStatement("pathMap.put(\$T.class, \$S)", type, path)
                    }
                }
                // All puts go into one static block, so the maps are filled exactly once, when
                // BuildRouter is first initialized.
                addStaticBlock(codeBlock.build())
            }
            val javaFile = JavaFile.builder("com.lorsator.router", router.build()).build()
            // Writing through the Filer adds the generated source to the current compilation.
            javaFile.writeTo(mFile)
        } catch (_: Exception) {
        }
        return false
    }
}
