package unnamed;

/**
 * Stand-in for the AdMob SDK's ad request.
 */
public class b {
}
