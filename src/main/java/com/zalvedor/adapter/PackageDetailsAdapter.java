/*
 * Declares an empty adapter class with no fields or methods.
 */
package com.zalvedor.adapter;

public class PackageDetailsAdapter {
}
