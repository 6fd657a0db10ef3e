package com.zenretec.library.http.cookie;

import java.net.IDN;
import java.util.Locale;

/**
 * Immutable {@link CookieWrapper}, created through its {@link Builder}.
 */
public class ImmutableCookie implements CookieWrapper {
    /**
     * Latest expiration time a cookie may have.
     */
    public static final long MAX_EXPIRES_AT = 253402300799999L;

    private final String name;
    private final String value;
    private final long expiresAt;
    private final String domain;
    private final String path;
    private final boolean secure;
    private final boolean httpOnly;
    private final boolean persistent;
    private final boolean hostOnly;


    /**
     * A builder without a name, value or domain is rejected. Path and expiry fall back to the
     * builder defaults.
     */
    public ImmutableCookie(Builder builder) {


        if (builder.name == null) {
            throw new IllegalArgumentException("builder.name == null");
        }
        if (builder.value == null) {
            throw new IllegalArgumentException("builder.value == null");
        }
        if (builder.domain == null) {
            throw new IllegalArgumentException("builder.domain == null");
        }

        this.name = builder.name;
        this.value = builder.value;
        this.expiresAt = builder.expiresAt;
        this.domain = builder.domain;
        this.path = builder.path;
        this.secure = builder.secure;
        this.httpOnly = builder.httpOnly;
        // persistent is true only if expiresAt2 was called.
        this.persistent = builder.hasExpiresAt;
        // hostOnly is the opposite of includeSubdomains: it is true after hostOnlyDomain and
        // false after domain2.
        this.hostOnly = !builder.includeSubdomains;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String value() {
        return value;
    }

    @Override
    public boolean persistent() {
        return persistent;
    }

    @Override
    public long expiresAt() {
        return expiresAt;
    }

    @Override
    public boolean hostOnly() {
        return hostOnly;
    }

    @Override
    public String domain() {
        return domain;
    }

    @Override
    public String path() {
        return path;
    }

    @Override
    public boolean httpOnly() {
        return httpOnly;
    }

    @Override
    public boolean secure() {
        return secure;
    }

    public static final class Builder {
        String name;
        String value;
        /**
         * A cookie built without expiresAt2 expires at MAX_EXPIRES_AT, is not persistent and has
         * path "/".
         */
        long expiresAt = MAX_EXPIRES_AT;
        String domain;
        String path = "/";
        boolean secure;
        boolean httpOnly;
        boolean hasExpiresAt;
        boolean includeSubdomains;

        /**
         * Sets the name of this cookie. It must be non-null and must not have
         * leading or trailing whitespace.
         */
        public Builder name2(String name) {
            if (name == null) throw new NullPointerException("name == null");
            // Only the ends are checked: " a" is rejected, "a b" is accepted.
            if (!name.trim().equals(name)) throw new IllegalArgumentException("name is not trimmed");
            this.name = name;
            return this;
        }

        /**
         * Sets the value of this cookie. It must be non-null and must not have
         * leading or trailing whitespace.
         */
        public Builder value2(String value) {
            if (value == null) throw new NullPointerException("value == null");
            if (!value.trim().equals(value)) throw new IllegalArgumentException("value is not trimmed");
            this.value = value;
            return this;
        }

        /**
         * Sets the expiration time in milliseconds since the epoch and marks the
         * cookie as persistent. Values of 0 or less become {@link Long#MIN_VALUE},
         * values above {@link #MAX_EXPIRES_AT} are capped to it.
         */
        public Builder expiresAt2(long expiresAt) {
            if (expiresAt <= 0) {
                expiresAt = Long.MIN_VALUE;
            }
            if (expiresAt > MAX_EXPIRES_AT) {
                expiresAt = MAX_EXPIRES_AT;
            }

            this.expiresAt = expiresAt;
            // The cookie counts as persistent even when the time was clamped.
            hasExpiresAt = true;
            return this;
        }

        /**
         * Sets the canonicalized domain and sets the host-only flag.
         */
        public Builder hostOnlyDomain(String domain) {
            return setDomain(domain, false);
        }

        /**
         * Sets the canonicalized domain and clears the host-only flag.
         */
        public Builder domain2(String domain) {
            return setDomain(domain, true);
        }

        /**
         * Both domain setters pass through here, so every stored domain is canonical. A null host,
         * or one canonicalizeHost rejects, throws IllegalArgumentException.
         */
        private Builder setDomain(String domain, boolean includeSubdomains) {
            if (domain == null) throw new IllegalArgumentException("domain == null");

            String canonicalDomain = canonicalizeHost(domain);
            if (canonicalDomain == null) {
                throw new IllegalArgumentException("unexpected domain: " + domain);
            }

            this.domain = canonicalDomain;
            this.includeSubdomains = includeSubdomains;
            return this;
        }

        /**
         * Sets the cookie path prefix. The path must start with {@code '/'};
         * it defaults to {@code '/'}.
         */
        public Builder path2(String path) {
            // A null path throws NullPointerException here, not IllegalArgumentException.
            if (!path.startsWith("/")) {
                throw new IllegalArgumentException("path must start with '/'");
            }
            this.path = path;
            return this;
        }

        /**
         * Marks this cookie as secure.
         */
        public Builder secure2() {
            this.secure = true;
            return this;
        }

        /**
         * Marks this cookie as HTTP-only.
         */
        public Builder httpOnly2() {
            this.httpOnly = true;
            return this;
        }

        public CookieWrapper build() {
            return new ImmutableCookie(this);
        }

        /**
         * Converts the host to lower-case ASCII.
         *
         * @return the canonical host, or null if it is empty or invalid
         */
        public String canonicalizeHost(String host) {
            try {
                // IDN.toASCII converts non-ASCII labels and throws IllegalArgumentException on
                // input it cannot convert, which is caught below. Locale.US keeps lower-casing
                // independent of the device locale.
                String result = IDN.toASCII(host).toLowerCase(Locale.US);
                // An empty result is treated as invalid.
                if (result.isEmpty()) {
                    return null;
                }
                if (containsInvalidChar(result)) {
                    return null;
                }
                return result;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        private boolean containsInvalidChar(String input) {
            for (int i = 0; i < input.length(); ++i) {
                char c = input.charAt(i);
                // Rejects control characters and anything outside printable ASCII. Then rejects
                // characters that would split a URL or host, such as space, '/', ':' or '@'.
                if (c <= 31 || c >= 127) {
                    return true;
                }
                if (" #%/:?@[\\]".indexOf(c) != -1) {
                    return true;
                }
            }
            return false;
        }


    }
}
