package stub;

/** The stub server's answers for the school screens. */
class SchoolHandlers {

	static void register(StubServer server) {
	}
}
