package com.lorsator.http.annotation

/*
 * Request description for LoeHttp.create, read by reflection.
 */

/** GET to baseUrl + value; `{name}` in value is filled by @Path (or a @Param) of that name. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class GET(val value: String)

/** POST to baseUrl + value: form-encoded, multipart with a @ParamFile, or a JSON body with @JSON. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class POST(val value: String)

/** Sends the params as a JSON object body. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class JSON

/** Fixed "key=value" params added to every call. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Params(vararg val value: String)

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Param(val value: String)

/** Fills `{value}` in the path. */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Path(val value: String)

/** The argument is a local file path, sent as a multipart file part named value. */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class ParamFile(val value: String)
