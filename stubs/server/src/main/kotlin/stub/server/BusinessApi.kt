/*
 * Part of the backend stand-in (see StubServer): business agreements (ApiBusiness and its pickers).
 */
package stub.server

class BusinessApi(private val s: StubServer) {
    init {
    }
}
