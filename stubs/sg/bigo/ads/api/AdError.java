// Stand-in for Bigo Ads' AdError: why a load or a show failed.
package sg.bigo.ads.api;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
