package lb.moregame;

/** Stand-in for the more-game data service: the switch is off unless a test turns it on. */
public class LBMoreGameDataCenter {
	private static final LBMoreGameDataCenter INSTANCE = new LBMoreGameDataCenter();
	private boolean moregameEnabled;

	public static LBMoreGameDataCenter getInstance() {
		return INSTANCE;
	}

	public boolean isMoregameEnabled() {
		return moregameEnabled;
	}

	/** Called only by a test. */
	public void setMoregameEnabled(boolean moregameEnabled) {
		this.moregameEnabled = moregameEnabled;
	}
}
