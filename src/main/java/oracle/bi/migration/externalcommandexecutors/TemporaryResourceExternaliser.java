/*
 * Copies a resource into a new temporary directory obtained from a TemporaryFileTracker, named
 * after the resource's last path segment, and can later delete that copy. outputFile links
 * externalise to cleanup, so cleanup only has something to remove after a successful externalise.
 */
package oracle.bi.migration.externalcommandexecutors;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import oracle.bi.migration.util.FileUtils;
import oracle.bi.migration.util.TemporaryFileTracker;

public final class TemporaryResourceExternaliser
{
	private static final String DIRECTORY_PREFIX = "TemporaryResourceExternaliser";

	private final String resourceName;

	private File outputFile;

	private TemporaryFileTracker temporaryFileTracker;

	public TemporaryResourceExternaliser(TemporaryFileTracker temporaryFileTracker, String resourceName)
	{
		this.temporaryFileTracker = temporaryFileTracker;
		this.resourceName = resourceName;
	}

	public File externalise() throws IOException
	{
		// Class.getResourceAsStream resolves a name without a leading slash relative to this
		// class's package, and a name with one from the classpath root.
		InputStream resourceStream = TemporaryResourceExternaliser.class.getResourceAsStream(this.resourceName);
		if (resourceStream == null)
		{
			throw new FileNotFoundException("Couldn't find resource: " + this.resourceName);
		}

		try
		{
			this.outputFile = getTemporaryOutputFile();
			FileUtils.copyStreamContentToFile(resourceStream, this.outputFile);
		}
		finally
		{
			resourceStream.close();
		}

		return this.outputFile;
	}
	
	public void cleanup()
	{
		// Does nothing if externalise never set a file or the file is already gone. Only the file
		// is deleted, not the directory created for it.
		if (this.outputFile == null || !this.outputFile.exists())
		{
			return;
		}
		
		try
		{
			FileUtils.deleteFile(this.outputFile);
		}
		catch (IOException e)
		{
			// Wrapped so callers, such as finally blocks, need not declare IOException.
			throw new RuntimeException(e);
		}
	}
	
	private File getTemporaryOutputFile() throws IOException
	{
		// For example "/scripts/run.sh" splits to ["", "scripts", "run.sh"] and keeps "run.sh"; a
		// name without "/" is used whole. Each call creates a new directory, so repeated
		// externalise calls never overwrite an earlier copy.
		String[] parts = this.resourceName.split("/");
		
		return new File(this.temporaryFileTracker.createTemporaryDirectory(DIRECTORY_PREFIX), parts[(parts.length-1)]);
	}
}
