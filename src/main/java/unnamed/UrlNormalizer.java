/*
 * Rewrites X/Twitter status URLs. It drops the "a" query parameter on status paths after passing
 * the query through NativeGuard.sanitizeUrl, and can swap in a chosen host while keeping scheme,
 * user info, port, path, query and fragment. Input that is null, empty, unparsable or on another
 * host comes back unchanged.
 */
package unnamed;

import com.tianqianguai.xtq.core.NativeGuard;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Locale;
import java.util.StringJoiner;
import java.util.regex.Pattern;

public abstract class UrlNormalizer {
    public static final HashSet<String> HOSTS = new HashSet<>();
    public static final HashSet<String> MOBILE_HOSTS = new HashSet<>();
    /**
     * Accepts dotted hostnames up to 253 chars, with labels up to 63 chars and an alphabetic
     * top-level part of 2 to 63 letters; "example.com" matches, "localhost" does not.
     */
    public static final Pattern HOST_PATTERN = Pattern.compile(
            "(?i)(?=.{1,253}$)(?:[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?\\.)+[a-z]{2,63}"
    );

    /**
     * Must match the whole raw path, e.g. "/user/status/123" or "/i/web/status/123", optionally
     * followed by "/photo/1" or "/video/1" and a trailing slash.
     */
    public static final Pattern STATUS_PATH_PATTERN = Pattern.compile(
            "/(?:[A-Za-z0-9_]+/status|i/web/status)/[0-9]+(?:/(?:photo|video)/[0-9]+)?/?"
    );

    public static String normalize(String input, String bestHost, boolean enableBestResize, boolean enableMobileBlock) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        URI uri;
        try {
            uri = new URI(input);
        } catch (URISyntaxException e) {
            return input;
        }
        final String host = uri.getHost();
        final String hostLower;
        if (host == null) {
            hostLower = null;
        } else {
            String lowered = host.toLowerCase(java.util.Locale.ROOT);
            hostLower = lowered.startsWith("www.") ? lowered.substring(4) : lowered;
        }
        String rawHost = uri.getHost();
        if (!"x.com".equals(hostLower) && !"twitter.com".equals(hostLower)) {
            if (enableMobileBlock && rawHost != null) {
                String rawHostLower = rawHost.toLowerCase(java.util.Locale.ROOT);
                if (!MOBILE_HOSTS.contains(rawHostLower)) {
                    return input;
                }
            } else {
                return input;
            }
        }
        String originalQuery = uri.getRawQuery();
        String rawPath = uri.getRawPath();
        String safeQuery = NativeGuard.sanitizeUrl(originalQuery);
        // The filter runs only on status paths with a non-null sanitized query. Splitting with -1
        // keeps empty parts, so "a=1&&b=2" becomes "&b=2".
        if (safeQuery != null && rawPath != null && STATUS_PATH_PATTERN.matcher(rawPath).matches()) {
            StringJoiner joiner = new StringJoiner("&");

            for(String part : safeQuery.split("&", -1)) {
                // A part without '=' is itself the key.
                int eq = part.indexOf('=');
                String key = eq < 0 ? part : part.substring(0, eq);
                if (!"a".equals(key)) {
                    joiner.add(part);
                }
            }

            safeQuery = joiner.toString();
        }
        String outputUrl = input;
        // Rebuilt only when the query changed: the text from '?' to the next '#' is replaced, or
        // removed along with the '?' when the new query is empty. For example, "…/status/1?a=1#x"
        // becomes "…/status/1#x".
        if (originalQuery != null && !originalQuery.equals(safeQuery)) {
            int queryStart = input.indexOf('?');
            if (queryStart >= 0) {
                int fragmentStart = input.indexOf('#', queryStart);
                String beforeQuery = input.substring(0, queryStart);
                String fragment = fragmentStart >= 0 ? input.substring(fragmentStart) : "";
                if (safeQuery != null && !safeQuery.isEmpty()) {
                    outputUrl = (new StringBuilder(beforeQuery)).append('?').append(safeQuery).append(fragment).toString();
                } else {
                    outputUrl = beforeQuery.concat(fragment);
                }
            }
        }


        String candidate = null;
        if (enableBestResize && bestHost != null) {
            String trimmed = bestHost.trim();
            if (!trimmed.isEmpty()) {
                String lowerCandidate = trimmed.toLowerCase(java.util.Locale.ROOT);
                // bestHost must be a bare hostname with no scheme prefix and none of / ? # @ :, so
                // a value with a port or path is ignored.
                boolean looksLikeHostOrHostname = !lowerCandidate.startsWith("https://") && !lowerCandidate.startsWith("http://");
                looksLikeHostOrHostname = looksLikeHostOrHostname && lowerCandidate.indexOf('/') < 0 && lowerCandidate.indexOf('?') < 0;
                looksLikeHostOrHostname = looksLikeHostOrHostname && lowerCandidate.indexOf('#') < 0;
                looksLikeHostOrHostname = looksLikeHostOrHostname && lowerCandidate.indexOf('@') < 0;
                looksLikeHostOrHostname = looksLikeHostOrHostname && lowerCandidate.indexOf(':') < 0;
                if (looksLikeHostOrHostname) {
                    // Names in HOSTS skip the pattern check; any other name must match
                    // HOST_PATTERN.
                    if (!HOSTS.contains(lowerCandidate)) {
                        if (HOST_PATTERN.matcher(lowerCandidate).matches()) {
                            candidate = lowerCandidate;
                        }
                    } else {
                        candidate = lowerCandidate;
                    }
                }

                if (candidate != null && !candidate.equals(hostLower) && uri.getScheme() != null && uri.getRawAuthority() != null) {
                    int schemeEnd = outputUrl.indexOf("://");
                    if (schemeEnd >= 0) {
                        int authorityStart = schemeEnd + 3;
                        int authorityEnd = outputUrl.length();

                        // The authority ends at the first '/', '?' or '#' after "://", or at the
                        // end of the string.
                        for(final char delimiter : new char[]{'/', '?', '#'}) {
                            int index = outputUrl.indexOf(delimiter, authorityStart);
                            if (index >= 0 && index < authorityEnd) {
                                authorityEnd = index;
                            }
                        }

                        String authorityWithUserInfo = outputUrl.substring(authorityStart, authorityEnd);
                        int userInfoEnd = authorityWithUserInfo.lastIndexOf('@');
                        String userInfoPrefix = userInfoEnd >= 0 ? authorityWithUserInfo.substring(0, userInfoEnd + 1) : "";
                        int portStart = authorityWithUserInfo.lastIndexOf(':');
                        String port = "";
                        if (portStart > userInfoEnd && portStart + 1 < authorityWithUserInfo.length()) {
                            String portPart = authorityWithUserInfo.substring(portStart);
                            if (portPart.matches(":\\d+")) {
                                port = portPart;
                            }
                        }

                        outputUrl = (new StringBuilder(outputUrl.substring(0, authorityStart))).append(userInfoPrefix).append(candidate).append(port).append(outputUrl.substring(authorityEnd)).toString();
                    }
                }
            }
        }
        return outputUrl;
    }

    static {
        // Lookups lowercase their key before contains, so entries must stay lowercase.
        HOSTS.add("x.com");
        HOSTS.add("twitter.com");
        HOSTS.add("fixupx.com");
        HOSTS.add("fxtwitter.com");
        HOSTS.add("xfixup.com");
        MOBILE_HOSTS.add("mobile.twitter.com");
        MOBILE_HOSTS.add("fixupx.com");
        MOBILE_HOSTS.add("fxtwitter.com");
        MOBILE_HOSTS.add("xfixup.com");
    }

}
