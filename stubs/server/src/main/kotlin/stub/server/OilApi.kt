/*
 * Part of the backend stand-in (see StubServer): oil cards and oil-card applications (ApiOil).
 */
package stub.server

class OilApi(private val s: StubServer) {
    init {
    }
}
