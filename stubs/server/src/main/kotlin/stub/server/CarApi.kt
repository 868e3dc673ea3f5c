/*
 * Part of the backend stand-in (see StubServer): vehicles, their licences, and drivers (ApiCar, ApiDriver).
 */
package stub.server

class CarApi(private val s: StubServer) {
    init {
    }
}
