package stub;

/** The stub server's answers for the money screens. */
class MoneyHandlers {

	static void register(StubServer server) {
	}
}
