package app.sdp.core.dto;

import java.util.HashMap;

/**
 * Request body of every generated method: key/value pairs carried as JSON.
 */
public class P<K, V> extends HashMap<K, V> {
}
