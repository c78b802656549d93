/*
 * Fetches a syndication feed over HTTP asynchronously and turns each item into a BlogEntry.
 * fetchEntries chains the steps: send the request, take the body stream, parse it with ROME, map
 * each entry through feedToEntry, and collect the results. A timeout and an exceptionally handler
 * make the returned future complete with an empty list instead of failing, after logging the
 * cause. One shared instance is handed out by getInstance.
 */
package com.zenbenex.eulumdat.blog.reader;

import com.zenbenex.eulumdat.blog.Logger;
import com.rometools.rome.feed.synd.SyndContent;
import com.rometools.rome.feed.synd.SyndEntry;
import com.rometools.rome.feed.synd.SyndFeed;
import com.rometools.rome.io.FeedException;
import com.rometools.rome.io.SyndFeedInput;
import com.rometools.rome.io.XmlReader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.CoreException;

/**
 * Provide Methods to read eulumdat blog posts
 */
public final class EulumdatBlogReader {
	
	
	public final static String EULUMDAT_BLOGSPOT_COM = "https://blog.example/";
	private final static String EULUMDAT_BLOGSPOT_COM_RSS = 
			"http://feeds.example/news";
	
	private URL url;
	
	private EulumdatBlogReader()
	{
		
	}

	private static EulumdatBlogReader instance = null;

	public static EulumdatBlogReader getInstance() throws CoreException
	{    
	   // Checks the field, then checks again under the class lock before creating, so creation
	   // happens only inside the lock.
	   EulumdatBlogReader result = instance;
	   if( result == null ) {
	       synchronized( EulumdatBlogReader.class ) {
	           result = instance;
	           if( result == null ) {
	               instance = result = new EulumdatBlogReader();
	           }
	       }
	   }
	   return instance;
	}
	
	private static BlogEntry feedToEntry( SyndEntry feed ) {
		// Prefers the first content element and falls back to the description; if both are absent,
		// the html becomes an empty string.
		SyndContent content = feed.getContents().isEmpty() ? feed.getDescription() : feed.getContents().get( 0 );
		// Uses the published date, else the updated date, else 0L.
		Date date = feed.getPublishedDate() != null ? feed.getPublishedDate() : feed.getUpdatedDate();
		return new BlogEntry( 	feed.getTitle(),
								feed.getLink(), 
								content != null ? content.getValue() : "", 
								date != null ? date.getTime() : 0L );
	}
	
	private static List<BlogEntry> getEntry( SyndFeed feed )
	{
		return 	feed.getEntries()
					.stream()
					.map( EulumdatBlogReader::feedToEntry )
					.collect( Collectors.toList() );
	}
	
	private static SyndFeed bodyToFeed( InputStream body )
	{
		// XmlReader works out the character encoding from the stream; try-with-resources closes it
		// after parsing.
		try ( 	XmlReader reader = new XmlReader( body ); ) {
			SyndFeed feed = new SyndFeedInput().build( reader );
			return feed;
	   } catch ( FeedException | IOException e ) {
		   // Wrapping the checked parse and IO exceptions lets them pass out of the thenApply
		   // lambda and reach the exceptionally handler.
		   throw new CompletionException( e );
				   
	   }
	}
	
	public CompletableFuture<List<BlogEntry>> fetchEntries()
	{
		HttpClient client = HttpClient.newHttpClient();
		HttpRequest httpRequest = 
	        HttpRequest.newBuilder()
	                   .uri( URI.create( EULUMDAT_BLOGSPOT_COM_RSS ) )
	                   .build();
		
		return  client.sendAsync( httpRequest,
								  HttpResponse.BodyHandlers.ofInputStream() )
			  .thenApply( 
					  		HttpResponse::body 
			  		)
			  .thenApply( 
					  		EulumdatBlogReader::bodyToFeed
			  		)
			  .thenApply( 
					  		EulumdatBlogReader::getEntry
			  		)
			  .orTimeout( 20, TimeUnit.SECONDS )
			  .exceptionally( t -> {
				  Logger.logError( String.format( "Could not fetch feed from '%s'", EULUMDAT_BLOGSPOT_COM_RSS ), t );
				  // The shared immutable empty list, so callers must not add entries to a failed
				  // result.
				  return (List<BlogEntry>) Collections.EMPTY_LIST;
			  } );
	}
	
}
