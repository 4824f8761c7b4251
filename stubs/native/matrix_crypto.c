/* Stand-in of the matrix_crypto native library (written in issue 3). */
