package app.sdp.core.dto;

import java.util.HashMap;

/**
 * Reply of every generated method but downloads: key/value pairs carried as JSON.
 */
public class R<K, V> extends HashMap<K, V> {
}
