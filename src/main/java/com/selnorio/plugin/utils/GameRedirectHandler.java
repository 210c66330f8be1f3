package com.selnorio.plugin.utils;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Follows redirects as the default handler does and keeps the last one's target.
 */
@SuppressWarnings("deprecation")
public class GameRedirectHandler extends DefaultRedirectHandler {
	private URI uri;

	@Override
	public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
		URI location = super.getLocationURI(response, context);
		uri = location;
		return location;
	}

	public URI getURI() {
		return uri;
	}
}
