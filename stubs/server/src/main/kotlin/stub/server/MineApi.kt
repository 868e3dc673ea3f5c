/*
 * Part of the backend stand-in (see StubServer): the Mine tab: profile, company switch, feedback, pay password, real-name verification, accounts, recharge, credit, integral.
 */
package stub.server

class MineApi(private val s: StubServer) {
    init {
    }
}
