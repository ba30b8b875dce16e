package stub;

/** The stub server's answers for the start screens. */
class StartHandlers {

	static void register(StubServer server) {
	}
}
