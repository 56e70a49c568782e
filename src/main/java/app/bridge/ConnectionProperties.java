package app.bridge;

public abstract class ConnectionProperties {
  // Connection.PROPERTY_SELF_MANAGED
  private static final int SELF_MANAGED = 0x80;

  public static void setSelfManaged(CallConnection connection) {
    connection.setConnectionProperties(SELF_MANAGED);
  }
}
