package unnamed;

/**
 * Stand-in for the AdMob SDK's ad size; b is the banner size.
 */
public class c {
    public static final c b = new c();
}
