/*
 * Part of the backend stand-in (see StubServer): customers and settlement onboarding (ApiCompany and the ApiMain calls they make).
 */
package stub.server

class CompanyApi(private val s: StubServer) {
    init {
    }
}
