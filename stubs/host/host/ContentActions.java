package host;

/**
 * Paths of the app's server replacement (see AppServer) for the content jobs.
 */
class ContentActions {

	static void install(final AppServer server) {
	}
}
