import pelvilio.PelviLio;

public class DoIt {
	public static void main(String[] args) {

		// Builds the main window of the pelvilio package and shows it; nothing else runs here.
		PelviLio e = new PelviLio();
		e.show();

	}
}
