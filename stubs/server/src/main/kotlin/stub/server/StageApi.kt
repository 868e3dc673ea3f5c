/*
 * Part of the backend stand-in (see StubServer): the stage (workbench) menu and the serve page's services.
 */
package stub.server

class StageApi(private val s: StubServer) {
    init {
    }
}
