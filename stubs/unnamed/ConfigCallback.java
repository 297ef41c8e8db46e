package unnamed;

/**
 * Stand-in for the listener of Umeng's online configuration: onDataReceived is told that data
 * arrived.
 */
public interface ConfigCallback {
    void onDataReceived();
}
