package host;

/**
 * Paths of the app's server replacement (see AppServer) for the discover jobs.
 */
class DiscoverActions {

	static void install(final AppServer server) {
	}
}
