package com.zenbenex.ant.internal;

import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.exceptions.AbstractFoldException;
import com.zenbenex.exceptions.ParserException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

/**
 * 
 *    Allocates and processes Eulumdat objects.
 *
 */
public interface EulumdatTool {
	/**
	 * Three sources for the same read-only object. Each can fail on I/O or on content the parser
	 * rejects.
	 */
	public IEulumdatRO alloc(String coerce) throws IOException,ParserException;

	public IEulumdatRO alloc(File file) throws IOException, ParserException;

	public IEulumdatRO alloc(BufferedReader coerce) throws IOException, ParserException;

	/**
	 * Process the eulumdat object with a specific target file
	 * @throws AbstractFoldException 
	 */
	public void process(IEulumdatRO eu,File target) throws AbstractFoldException;

}
