package geolocation.com;

/**
 * API variant of the IP-change detector; the app declares a field of it and creates none.
 */
public class IpChangeRecieverAPI {
}
