/*
 * Part of the backend stand-in (see StubServer): uploads (Certificate, UploadFile), filter data (SysResources), stage and serve menus, system messages.
 */
package stub.server

class CommonApi(private val s: StubServer) {
    init {
    }
}
