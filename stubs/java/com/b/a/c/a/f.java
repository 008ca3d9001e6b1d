/*
 * Stand-in for the image loader's bitmap pool type (com.b.a.c.a.f), which no registry serves under
 * this name. Transforms receive it and use none of it; this loader always hands in null.
 */
package com.b.a.c.a;

public interface f {
}
