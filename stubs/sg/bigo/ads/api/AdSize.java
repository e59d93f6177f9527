// Stand-in for Bigo Ads' AdSize: a banner size in dp.
package sg.bigo.ads.api;

public class AdSize {
    public static final AdSize BANNER = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
