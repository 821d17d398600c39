package com.selroza.pdf;

/** Names the PDF manager's log tag; JDJRPDFManagerImpl does the work. */
public interface JDJRPDFManager {
}
