/*
 * Marks a connection self-managed, replacing all its other connection properties.
 */
package app.bridge;

import android.telecom.Connection;

public abstract class ConnectionProperties {
  public static void setSelfManaged(CallConnection connection) {
    connection.setConnectionProperties(Connection.PROPERTY_SELF_MANAGED);
  }
}
