/*
 * Runnable that turns the activity's proximity lock on or off.
 */
package app.bridge;

public final class ProximityTask implements Runnable {
  public final WebBridge bridge;
  public final boolean enabled;

  public ProximityTask(WebBridge bridge, boolean enabled) {
    this.bridge = bridge;
    this.enabled = enabled;
  }

  @Override
  public void run() {
    bridge.activity.setProximityLock(enabled);
  }
}
