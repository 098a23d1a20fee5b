/*
 * Holds, unchanged after construction, one listed app's display name, its primary link and a web
 * link kept as the alternative to it.
 */
package units;

/**
 * One app on the more games screen: its name, its store link and the web link used when no store
 * app opens the first.
 */
public class MoreGameItem
{
	private final String name;
	private final String url;
	private final String fallbackUrl;

	public MoreGameItem(String name, String url, String fallbackUrl)
	{
		this.name = name;
		this.url = url;
		this.fallbackUrl = fallbackUrl;
	}

	public String getName()
	{
		return name;
	}

	public String getUrl()
	{
		return url;
	}

	public String getFallbackUrl()
	{
		return fallbackUrl;
	}
}
