package stub;

/** The stub server's answers for the safety screens. */
class SafetyHandlers {

	static void register(StubServer server) {
	}
}
