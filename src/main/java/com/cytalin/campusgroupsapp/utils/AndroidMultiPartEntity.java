/*
 * Wraps the deprecated multipart request body so that sending it reports upload progress. writeTo
 * hands the superclass a CountingOutputStream around the real stream. That stream adds up the
 * bytes that pass through and gives the ProgressListener the running total after every write. Each
 * writeTo call builds a new counter that starts at zero, so totals restart on every send.
 */
package com.cytalin.campusgroupsapp.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

@SuppressWarnings("deprecation")
public class AndroidMultiPartEntity extends MultipartEntity
{

	private final ProgressListener listener;

	public AndroidMultiPartEntity(final ProgressListener listener)
	{
		super();
		this.listener = listener;
	}

	public AndroidMultiPartEntity(final HttpMultipartMode mode, final ProgressListener listener)
	{
		super(mode);
		this.listener = listener;
	}

	public AndroidMultiPartEntity(HttpMultipartMode mode, final String boundary, final Charset charset, final ProgressListener listener)
	{
		super(mode, boundary, charset);
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException
	{
		// The counter is created here and not kept in a field, so a retried send reports progress
		// from zero again and never carries over the previous attempt's total.
		super.writeTo(new CountingOutputStream(outstream, this.listener));
	}

	public static class CountingOutputStream extends FilterOutputStream
	{

		private final ProgressListener listener;
		private long transferred;

		public CountingOutputStream(final OutputStream out, final ProgressListener listener)
		{
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		public void write(byte[] b, int off, int len) throws IOException
		{
			// Write to the wrapped stream directly: super.write(byte[], int, int)
			// delegates to write(int), which would count every byte twice.
			out.write(b, off, len);
			this.transferred += len;
			// The listener gets the total so far, not the chunk size: chunks of 4096 and 1000
			// bytes report 4096 and then 5096. It is called on whichever thread is writing the
			// body.
			this.listener.transferred(this.transferred);
		}

		public void write(int b) throws IOException
		{
			out.write(b);
			this.transferred++;
			this.listener.transferred(this.transferred);
		}
	}

	public interface ProgressListener
	{
		void transferred(long num);
	}
}
