/*
 * Holds one feed post: its title, its link, the post body as HTML text and a time in epoch
 * milliseconds, which is 0 when the feed gave no date.
 */
package com.zenbenex.eulumdat.blog.reader;

public class BlogEntry {
	
	private final String html;
	private final String link;
	private final String title;
	private long time;
	
	
	
	public BlogEntry( String title, String link, String description, long time )
	{
		super();
		
		this.title = title;
		this.link = link;
		// The description argument is stored as the html value.
		this.html = description;
		this.time = time;
	}

	public String getHtml()
	{
		return html;
	}

	public String getLink()
	{
		return link;
	}

	public String getTitle()
	{
		return title;
	}

	public long getTime()
	{
		return time;
	}

	
	
	
}
