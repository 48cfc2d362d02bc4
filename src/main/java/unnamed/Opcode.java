package unnamed;


/**
 * The Dalvik opcodes: value, name, instruction format ({@code kind} is the format's number, 34 to
 * 36 the payloads) and the kind of reference the instruction carries (-1 none, 0 string, 1 type,
 * 2 field, 3 method, 4 proto, 5 call site, 6 method handle).
 */
public enum Opcode {
    /**
     * Opcodes are declared in ascending value order. A value missing from the list has no
     * constant, and OpcodeTable gives it no entry.
     */
    NOP(0x00, "nop", 2, -1), MOVE(0x01, "move", 5, -1), MOVE_FROM16(0x02, "move/from16", 18, -1),
    MOVE_16(0x03, "move/16", 24, -1), MOVE_WIDE(0x04, "move-wide", 5, -1),
    MOVE_WIDE_FROM16(0x05, "move-wide/from16", 18, -1), MOVE_WIDE_16(0x06, "move-wide/16", 24, -1),
    MOVE_OBJECT(0x07, "move-object", 5, -1), MOVE_OBJECT_FROM16(0x08, "move-object/from16", 18, -1),
    MOVE_OBJECT_16(0x09, "move-object/16", 24, -1), MOVE_RESULT(0x0a, "move-result", 4, -1),
    MOVE_RESULT_WIDE(0x0b, "move-result-wide", 4, -1),
    MOVE_RESULT_OBJECT(0x0c, "move-result-object", 4, -1),
    MOVE_EXCEPTION(0x0d, "move-exception", 4, -1), RETURN_VOID(0x0e, "return-void", 2, -1),
    RETURN(0x0f, "return", 4, -1), RETURN_WIDE(0x10, "return-wide", 4, -1),
    RETURN_OBJECT(0x11, "return-object", 4, -1), CONST_4(0x12, "const/4", 3, -1),
    CONST_16(0x13, "const/16", 11, -1), CONST(0x14, "const", 22, -1),
    CONST_HIGH16(0x15, "const/high16", 9, -1), CONST_WIDE_16(0x16, "const-wide/16", 11, -1),
    CONST_WIDE_32(0x17, "const-wide/32", 22, -1), CONST_WIDE(0x18, "const-wide", 33, -1),
    CONST_WIDE_HIGH16(0x19, "const-wide/high16", 10, -1), CONST_STRING(0x1a, "const-string", 8, 0),
    CONST_STRING_JUMBO(0x1b, "const-string/jumbo", 21, 0), CONST_CLASS(0x1c, "const-class", 8, 1),
    MONITOR_ENTER(0x1d, "monitor-enter", 4, -1), MONITOR_EXIT(0x1e, "monitor-exit", 4, -1),
    CHECK_CAST(0x1f, "check-cast", 8, 1), INSTANCE_OF(0x20, "instance-of", 14, 1),
    ARRAY_LENGTH(0x21, "array-length", 5, -1), NEW_INSTANCE(0x22, "new-instance", 8, 1),
    NEW_ARRAY(0x23, "new-array", 14, 1), FILLED_NEW_ARRAY(0x24, "filled-new-array", 25, 1),
    FILLED_NEW_ARRAY_RANGE(0x25, "filled-new-array/range", 28, 1),
    FILL_ARRAY_DATA(0x26, "fill-array-data", 23, -1), THROW(0x27, "throw", 4, -1),
    GOTO(0x28, "goto", 1, -1), GOTO_16(0x29, "goto/16", 7, -1), GOTO_32(0x2a, "goto/32", 20, -1),
    PACKED_SWITCH(0x2b, "packed-switch", 23, -1), SPARSE_SWITCH(0x2c, "sparse-switch", 23, -1),
    CMPL_FLOAT(0x2d, "cmpl-float", 19, -1), CMPG_FLOAT(0x2e, "cmpg-float", 19, -1),
    CMPL_DOUBLE(0x2f, "cmpl-double", 19, -1), CMPG_DOUBLE(0x30, "cmpg-double", 19, -1),
    CMP_LONG(0x31, "cmp-long", 19, -1), IF_EQ(0x32, "if-eq", 17, -1), IF_NE(0x33, "if-ne", 17, -1),
    IF_LT(0x34, "if-lt", 17, -1), IF_GE(0x35, "if-ge", 17, -1), IF_GT(0x36, "if-gt", 17, -1),
    IF_LE(0x37, "if-le", 17, -1), IF_EQZ(0x38, "if-eqz", 12, -1), IF_NEZ(0x39, "if-nez", 12, -1),
    IF_LTZ(0x3a, "if-ltz", 12, -1), IF_GEZ(0x3b, "if-gez", 12, -1), IF_GTZ(0x3c, "if-gtz", 12, -1),
    IF_LEZ(0x3d, "if-lez", 12, -1), AGET(0x44, "aget", 19, -1),
    AGET_WIDE(0x45, "aget-wide", 19, -1), AGET_OBJECT(0x46, "aget-object", 19, -1),
    AGET_BOOLEAN(0x47, "aget-boolean", 19, -1), AGET_BYTE(0x48, "aget-byte", 19, -1),
    AGET_CHAR(0x49, "aget-char", 19, -1), AGET_SHORT(0x4a, "aget-short", 19, -1),
    APUT(0x4b, "aput", 19, -1), APUT_WIDE(0x4c, "aput-wide", 19, -1),
    APUT_OBJECT(0x4d, "aput-object", 19, -1), APUT_BOOLEAN(0x4e, "aput-boolean", 19, -1),
    APUT_BYTE(0x4f, "aput-byte", 19, -1), APUT_CHAR(0x50, "aput-char", 19, -1),
    APUT_SHORT(0x51, "aput-short", 19, -1), IGET(0x52, "iget", 14, 2),
    IGET_WIDE(0x53, "iget-wide", 14, 2), IGET_OBJECT(0x54, "iget-object", 14, 2),
    IGET_BOOLEAN(0x55, "iget-boolean", 14, 2), IGET_BYTE(0x56, "iget-byte", 14, 2),
    IGET_CHAR(0x57, "iget-char", 14, 2), IGET_SHORT(0x58, "iget-short", 14, 2),
    IPUT(0x59, "iput", 14, 2), IPUT_WIDE(0x5a, "iput-wide", 14, 2),
    IPUT_OBJECT(0x5b, "iput-object", 14, 2), IPUT_BOOLEAN(0x5c, "iput-boolean", 14, 2),
    IPUT_BYTE(0x5d, "iput-byte", 14, 2), IPUT_CHAR(0x5e, "iput-char", 14, 2),
    IPUT_SHORT(0x5f, "iput-short", 14, 2), SGET(0x60, "sget", 8, 2),
    SGET_WIDE(0x61, "sget-wide", 8, 2), SGET_OBJECT(0x62, "sget-object", 8, 2),
    SGET_BOOLEAN(0x63, "sget-boolean", 8, 2), SGET_BYTE(0x64, "sget-byte", 8, 2),
    SGET_CHAR(0x65, "sget-char", 8, 2), SGET_SHORT(0x66, "sget-short", 8, 2),
    SPUT(0x67, "sput", 8, 2), SPUT_WIDE(0x68, "sput-wide", 8, 2),
    SPUT_OBJECT(0x69, "sput-object", 8, 2), SPUT_BOOLEAN(0x6a, "sput-boolean", 8, 2),
    SPUT_BYTE(0x6b, "sput-byte", 8, 2), SPUT_CHAR(0x6c, "sput-char", 8, 2),
    SPUT_SHORT(0x6d, "sput-short", 8, 2), INVOKE_VIRTUAL(0x6e, "invoke-virtual", 25, 3),
    INVOKE_SUPER(0x6f, "invoke-super", 25, 3), INVOKE_DIRECT(0x70, "invoke-direct", 25, 3),
    INVOKE_STATIC(0x71, "invoke-static", 25, 3), INVOKE_INTERFACE(0x72, "invoke-interface", 25, 3),
    INVOKE_VIRTUAL_RANGE(0x74, "invoke-virtual/range", 28, 3),
    INVOKE_SUPER_RANGE(0x75, "invoke-super/range", 28, 3),
    INVOKE_DIRECT_RANGE(0x76, "invoke-direct/range", 28, 3),
    INVOKE_STATIC_RANGE(0x77, "invoke-static/range", 28, 3),
    INVOKE_INTERFACE_RANGE(0x78, "invoke-interface/range", 28, 3), NEG_INT(0x7b, "neg-int", 5, -1),
    NOT_INT(0x7c, "not-int", 5, -1), NEG_LONG(0x7d, "neg-long", 5, -1),
    NOT_LONG(0x7e, "not-long", 5, -1), NEG_FLOAT(0x7f, "neg-float", 5, -1),
    NEG_DOUBLE(0x80, "neg-double", 5, -1), INT_TO_LONG(0x81, "int-to-long", 5, -1),
    INT_TO_FLOAT(0x82, "int-to-float", 5, -1), INT_TO_DOUBLE(0x83, "int-to-double", 5, -1),
    LONG_TO_INT(0x84, "long-to-int", 5, -1), LONG_TO_FLOAT(0x85, "long-to-float", 5, -1),
    LONG_TO_DOUBLE(0x86, "long-to-double", 5, -1), FLOAT_TO_INT(0x87, "float-to-int", 5, -1),
    FLOAT_TO_LONG(0x88, "float-to-long", 5, -1), FLOAT_TO_DOUBLE(0x89, "float-to-double", 5, -1),
    DOUBLE_TO_INT(0x8a, "double-to-int", 5, -1), DOUBLE_TO_LONG(0x8b, "double-to-long", 5, -1),
    DOUBLE_TO_FLOAT(0x8c, "double-to-float", 5, -1), INT_TO_BYTE(0x8d, "int-to-byte", 5, -1),
    INT_TO_CHAR(0x8e, "int-to-char", 5, -1), INT_TO_SHORT(0x8f, "int-to-short", 5, -1),
    ADD_INT(0x90, "add-int", 19, -1), SUB_INT(0x91, "sub-int", 19, -1),
    MUL_INT(0x92, "mul-int", 19, -1), DIV_INT(0x93, "div-int", 19, -1),
    REM_INT(0x94, "rem-int", 19, -1), AND_INT(0x95, "and-int", 19, -1),
    OR_INT(0x96, "or-int", 19, -1), XOR_INT(0x97, "xor-int", 19, -1),
    SHL_INT(0x98, "shl-int", 19, -1), SHR_INT(0x99, "shr-int", 19, -1),
    USHR_INT(0x9a, "ushr-int", 19, -1), ADD_LONG(0x9b, "add-long", 19, -1),
    SUB_LONG(0x9c, "sub-long", 19, -1), MUL_LONG(0x9d, "mul-long", 19, -1),
    DIV_LONG(0x9e, "div-long", 19, -1), REM_LONG(0x9f, "rem-long", 19, -1),
    AND_LONG(0xa0, "and-long", 19, -1), OR_LONG(0xa1, "or-long", 19, -1),
    XOR_LONG(0xa2, "xor-long", 19, -1), SHL_LONG(0xa3, "shl-long", 19, -1),
    SHR_LONG(0xa4, "shr-long", 19, -1), USHR_LONG(0xa5, "ushr-long", 19, -1),
    ADD_FLOAT(0xa6, "add-float", 19, -1), SUB_FLOAT(0xa7, "sub-float", 19, -1),
    MUL_FLOAT(0xa8, "mul-float", 19, -1), DIV_FLOAT(0xa9, "div-float", 19, -1),
    REM_FLOAT(0xaa, "rem-float", 19, -1), ADD_DOUBLE(0xab, "add-double", 19, -1),
    SUB_DOUBLE(0xac, "sub-double", 19, -1), MUL_DOUBLE(0xad, "mul-double", 19, -1),
    DIV_DOUBLE(0xae, "div-double", 19, -1), REM_DOUBLE(0xaf, "rem-double", 19, -1),
    ADD_INT_2ADDR(0xb0, "add-int/2addr", 5, -1), SUB_INT_2ADDR(0xb1, "sub-int/2addr", 5, -1),
    MUL_INT_2ADDR(0xb2, "mul-int/2addr", 5, -1), DIV_INT_2ADDR(0xb3, "div-int/2addr", 5, -1),
    REM_INT_2ADDR(0xb4, "rem-int/2addr", 5, -1), AND_INT_2ADDR(0xb5, "and-int/2addr", 5, -1),
    OR_INT_2ADDR(0xb6, "or-int/2addr", 5, -1), XOR_INT_2ADDR(0xb7, "xor-int/2addr", 5, -1),
    SHL_INT_2ADDR(0xb8, "shl-int/2addr", 5, -1), SHR_INT_2ADDR(0xb9, "shr-int/2addr", 5, -1),
    USHR_INT_2ADDR(0xba, "ushr-int/2addr", 5, -1), ADD_LONG_2ADDR(0xbb, "add-long/2addr", 5, -1),
    SUB_LONG_2ADDR(0xbc, "sub-long/2addr", 5, -1), MUL_LONG_2ADDR(0xbd, "mul-long/2addr", 5, -1),
    DIV_LONG_2ADDR(0xbe, "div-long/2addr", 5, -1), REM_LONG_2ADDR(0xbf, "rem-long/2addr", 5, -1),
    AND_LONG_2ADDR(0xc0, "and-long/2addr", 5, -1), OR_LONG_2ADDR(0xc1, "or-long/2addr", 5, -1),
    XOR_LONG_2ADDR(0xc2, "xor-long/2addr", 5, -1), SHL_LONG_2ADDR(0xc3, "shl-long/2addr", 5, -1),
    SHR_LONG_2ADDR(0xc4, "shr-long/2addr", 5, -1), USHR_LONG_2ADDR(0xc5, "ushr-long/2addr", 5, -1),
    ADD_FLOAT_2ADDR(0xc6, "add-float/2addr", 5, -1),
    SUB_FLOAT_2ADDR(0xc7, "sub-float/2addr", 5, -1),
    MUL_FLOAT_2ADDR(0xc8, "mul-float/2addr", 5, -1),
    DIV_FLOAT_2ADDR(0xc9, "div-float/2addr", 5, -1),
    REM_FLOAT_2ADDR(0xca, "rem-float/2addr", 5, -1),
    ADD_DOUBLE_2ADDR(0xcb, "add-double/2addr", 5, -1),
    SUB_DOUBLE_2ADDR(0xcc, "sub-double/2addr", 5, -1),
    MUL_DOUBLE_2ADDR(0xcd, "mul-double/2addr", 5, -1),
    DIV_DOUBLE_2ADDR(0xce, "div-double/2addr", 5, -1),
    REM_DOUBLE_2ADDR(0xcf, "rem-double/2addr", 5, -1), ADD_INT_LIT16(0xd0, "add-int/lit16", 16, -1),
    RSUB_INT(0xd1, "rsub-int", 16, -1), MUL_INT_LIT16(0xd2, "mul-int/lit16", 16, -1),
    DIV_INT_LIT16(0xd3, "div-int/lit16", 16, -1), REM_INT_LIT16(0xd4, "rem-int/lit16", 16, -1),
    AND_INT_LIT16(0xd5, "and-int/lit16", 16, -1), OR_INT_LIT16(0xd6, "or-int/lit16", 16, -1),
    XOR_INT_LIT16(0xd7, "xor-int/lit16", 16, -1), ADD_INT_LIT8(0xd8, "add-int/lit8", 13, -1),
    RSUB_INT_LIT8(0xd9, "rsub-int/lit8", 13, -1), MUL_INT_LIT8(0xda, "mul-int/lit8", 13, -1),
    DIV_INT_LIT8(0xdb, "div-int/lit8", 13, -1), REM_INT_LIT8(0xdc, "rem-int/lit8", 13, -1),
    AND_INT_LIT8(0xdd, "and-int/lit8", 13, -1), OR_INT_LIT8(0xde, "or-int/lit8", 13, -1),
    XOR_INT_LIT8(0xdf, "xor-int/lit8", 13, -1), SHL_INT_LIT8(0xe0, "shl-int/lit8", 13, -1),
    SHR_INT_LIT8(0xe1, "shr-int/lit8", 13, -1), USHR_INT_LIT8(0xe2, "ushr-int/lit8", 13, -1),
    /**
     * These six take a minApi, so they resolve only from the version or API level it names. The
     * constants without one pass 0.
     */
    INVOKE_POLYMORPHIC(0xfa, "invoke-polymorphic", 31, 3, 26),
    INVOKE_POLYMORPHIC_RANGE(0xfb, "invoke-polymorphic/range", 32, 3, 26),
    INVOKE_CUSTOM(0xfc, "invoke-custom", 25, 5, 26),
    INVOKE_CUSTOM_RANGE(0xfd, "invoke-custom/range", 28, 5, 26),
    CONST_METHOD_HANDLE(0xfe, "const-method-handle", 8, 6, 28),
    CONST_METHOD_TYPE(0xff, "const-method-type", 8, 4, 28),
    /**
     * The payload pseudo-opcodes use values from 0x100 up. These do not fit a single byte, which
     * is why OpcodeTable leaves kinds 34 to 36 out of byCode.
     */
    PACKED_SWITCH_PAYLOAD(0x100, "packed-switch-payload", 35, -1),
    SPARSE_SWITCH_PAYLOAD(0x200, "sparse-switch-payload", 36, -1),
    ARRAY_PAYLOAD(0x300, "array-payload", 34, -1);

    /**
     * A short, so it can hold the payload values up to 0x300.
     */
    public final short value;
    /**
     * Used by OpcodeTable as the byName key after lowercasing.
     */
    public final String label;
    /**
     * OpcodeTable throws for any kind it does not list, for example 0.
     */
    public final int kind;
    /**
     * Only OpcodeTable's kind switch and this value's reader depend on it; -1 marks an instruction
     * with no reference.
     */
    public final int referenceType;
    /** Opcode value by ART version. */
    public final PropertyData primaryData;
    /** Opcode value by API level. */
    public final PropertyData fallbackData;

    Opcode(int value, String label, int kind, int referenceType) {
        // A minApi of 0 makes both data sets start at 0.
        this(value, label, kind, referenceType, 0);
    }

    /** {@code minApi} 26 and 28 are ART versions 124 and 138. */
    Opcode(int value, String label, int kind, int referenceType, int minApi) {
        this.value = (short) value;
        this.label = label;
        this.kind = kind;
        this.referenceType = referenceType;
        // Any minApi other than 0 and 26 maps to 138. For example, 28 gives 138, and so would 27.
        this.primaryData = new PropertyData(minApi == 0 ? 0 : minApi == 26 ? 124 : 138, this.value);
        // This set is keyed by API level, so it receives minApi unchanged.
        this.fallbackData = new PropertyData(minApi, this.value);
    }
}
