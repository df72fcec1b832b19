/*
 * Writes delimited table text to a file. The static factories choose the encoding and separator
 * from the file type, and they are the only way to get an instance because both constructors are
 * private. println(TableLine) applies this writer's separator to the line, then prints its text.
 */
package net.dallefen.tabledata;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public class TableWriter extends PrintWriter
{
	/**
	 * Set only by the factories, right after construction: ',' for CSV and a tab for the other
	 * two.
	 */
	private char sep;

	private TableWriter(File file, String csn) throws FileNotFoundException, UnsupportedEncodingException
	{
		super(file, csn);
	}

	private TableWriter(String fileName, String csn) throws FileNotFoundException, UnsupportedEncodingException
	{
		super(fileName, csn);
	}

	public char getSeparator()
	{
		return sep;
	}

	// Lines always end with CRLF, independent of the platform line separator.
	@Override
	public void println()
	{
		super.print("\r\n");
	}

	@Override
	public void println(boolean x)
	{
		super.print(x);
		super.print("\r\n");
	}

	@Override
	public void println(char x)
	{
		super.print(x);
		super.print("\r\n");
	}

	@Override
	public void println(int x)
	{
		super.print(x);
		super.print("\r\n");
	}

	@Override
	public void println(long x)
	{
		super.print(x);
		super.print("\r\n");
	}

	@Override
	public void println(float x)
	{
		super.print(x);
		super.print("\r\n");
	}

	@Override
	public void println(double x)
	{
		super.print(x);
		super.print("\r\n");
	}

	@Override
	public void println(char[] x)
	{
		super.print(x);
		super.print("\r\n");
	}

	@Override
	public void println(Object x)
	{
		super.print(x);
		super.print("\r\n");
	}

	@Override
	public void println(String x)
	{
		super.print(x);
		super.print("\r\n");
	}

	public void println(TableLine tbLine)
	{
		// Changes the passed TableLine's separator, so getLine uses this writer's delimiter.
		tbLine.setSeparator(sep);
		println(tbLine.getLine());
	}

	public static TableWriter createCsvWriter(File file) throws FileNotFoundException
	{
		try
		{
			TableWriter tw = new TableWriter(file, "MS932");
			tw.sep = ',';
			return tw;
		}
		catch (UnsupportedEncodingException ex)
		{
			// Rethrown unchecked so callers only handle FileNotFoundException; only the message is
			// kept, not the cause.
			throw new RuntimeException(ex.getMessage());
		}
	}

	public static TableWriter createTxtWriter(File file) throws FileNotFoundException
	{
		try
		{
			// UnicodeLittle is Java's little-endian UTF-16 with a byte-order mark.
			TableWriter tw = new TableWriter(file, "UnicodeLittle");
			tw.sep = '\t';
			return tw;
		}
		catch (UnsupportedEncodingException ex)
		{
			throw new RuntimeException(ex.getMessage());
		}
	}

	public static TableWriter createTsvWriter(File file) throws FileNotFoundException
	{
		try
		{
			TableWriter tw = new TableWriter(file, "UTF-8");
			tw.sep = '\t';
			return tw;
		}
		catch (UnsupportedEncodingException ex)
		{
			throw new RuntimeException(ex.getMessage());
		}
	}

	public static TableWriter createTableWriter(File file) throws FileNotFoundException
	{
		// Lowercased so the check ignores case, e.g. "DATA.CSV" gives a CSV writer. Any other
		// name, including one with no extension, gets the UnicodeLittle tab writer.
		String name = file.getName().toLowerCase();
		if (name.endsWith(".csv"))
		{
			return createCsvWriter(file);
		}
		else if (name.endsWith(".tsv"))
		{
			return createTsvWriter(file);
		}
		else
		{
			return createTxtWriter(file);
		}
	}
}
