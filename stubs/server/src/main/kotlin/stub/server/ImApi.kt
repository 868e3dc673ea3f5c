/*
 * Part of the backend stand-in (see StubServer): the app server's IM endpoints (ApiIm) and the IM cloud that the IM SDK stand-in calls.
 */
package stub.server

class ImApi(private val s: StubServer) {
    init {
    }
}
