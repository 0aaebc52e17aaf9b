package host;

/**
 * Paths of the app's server replacement (see AppServer) for the music jobs.
 */
class MusicActions {

	static void install(final AppServer server) {
	}
}
