package e0;

/**
 * Plain stand-in for the Play services availability check. MainActivity asks it by reflection;
 * with no such methods here it takes the services as available.
 */
public class d {
    public static Object b;
}
