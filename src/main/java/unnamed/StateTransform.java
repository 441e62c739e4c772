/*
 * Runs a fixed Boolean circuit over the fields of a shared LaneState, replacing many of them in
 * place with combinations built from AND, OR, XOR and NOT. StateTransform keeps the LaneState
 * reference it is built with. Each applyRound call walks one long, branch-free sequence of
 * assignments on that object, so later steps read values that earlier steps have just written.
 * Because only bitwise operators appear, every bit position of the fields is computed
 * independently of the others, with the same circuit applied to all positions at once. Fields
 * serve as inputs, scratch registers and outputs at different points, and several results are
 * folded back into fields by XOR.
 */
package unnamed;

/**
 * Holds no per-call data of its own; all working values live in the LaneState fields. The method
 * has no branches or loops, so every call executes the same assignments in the same order whatever
 * the field values are.
 */
final class StateTransform implements RoundStep {
    /**
     * The object that applyRound both reads and overwrites; because the reference is fixed at
     * construction, each call starts from whatever values the previous call, or any other holder
     * of the same object, left behind.
     */
    private final LaneState state;

    /**
     * Stores the reference as given, without copying, so the LaneState stays shared with the
     * caller that passed it in.
     */
    private StateTransform(LaneState state) {
        this.state = state;
    }

    /**
     * Package-visible way to build the step; it delegates to the private constructor with the same
     * LaneState.
     */
    StateTransform(LaneState state, byte unused) {
        this(state);
    }

    /**
     * Its whole effect is the mutation of the shared state fields; nothing is returned and no
     * field of this class changes.
     */
    @Override
    public final void applyRound(byte[] input, byte[] output) {

        // The byte arrays are not used; this step only updates the shared lane state.
        // NOTE: To calculate the next state, you need to update in the correct order.
        //       If you change the order, the state will not change correctly.

state.w118 = state.w29 & ~state.w45;
state.w149 = state.w118 ^ state.w149;
// This second value of w118, (w53 | w45) XOR w103, is kept much longer; it is next read when it is
// masked with ~w37, after w37 has been updated.
state.w118 = state.w53 | state.w45;
state.w118 = state.w103 ^ state.w118;
// w88 holds w45 XOR w29; w141 and w77 are derived from it immediately, and it is read once more,
// combined with the updated w37, before being rebuilt.
state.w88 = state.w45 ^ state.w29;
state.w141 = state.w88 ^ state.w53;
state.w77 = state.w88 & ~state.w53;
// w139 = w45 AND w29 is a shared sub-term for w140, w159, w112, w104, w164 and w129 below.
state.w139 = state.w45 & state.w29;
// Two steps give w139 AND w53: the first keeps bits of w139 where w53 is 0, and XOR with w139
// leaves exactly the bits where both are 1 (w139=1, w53=1 gives 0 then 1; w139=1, w53=0 gives 1
// then 0).
state.w140 = state.w139 & ~state.w53;
state.w140 = state.w139 ^ state.w140;
state.w159 = state.w53 | state.w139;
state.w159 = state.w103 ^ state.w159;
// w112 starts from the same w53 | w139 as w159, but is left unfinished until w37 has been updated
// and can be ORed in.
state.w112 = state.w53 | state.w139;
// Because w139 is w45 AND w29, this equals w29 AND NOT w45: with w29=1 and w45=1 the mask clears
// the bit, with w29=1 and w45=0 it stays set.
state.w104 = state.w29 & ~state.w139;
state.w67 = state.w53 | state.w104;
state.w67 = state.w103 ^ state.w67;
// w164 and w129 use the same mask, w139 AND NOT w53, but XOR it onto different bases (w45 and
// w29), giving two related results.
state.w164 = state.w139 & ~state.w53;
state.w164 = state.w45 ^ state.w164;
state.w129 = state.w139 & ~state.w53;
state.w129 = state.w29 ^ state.w129;
// w34 is read here and in the next few products with its incoming value; it is only replaced by
// XOR further down, and reads after that point see the new value.
state.w82 = ~state.w34 & state.w82;
state.w82 = state.w99 ^ state.w82;
// The old w72 is an input to this chain, so this must run before w72 is reused as scratch.
state.w72 = state.w34 | state.w72;
state.w72 = state.w100 ^ state.w72;
state.w72 = state.w50 & ~state.w72;
state.w72 = state.w82 ^ state.w72;
// First fold into w7: the value built in w72 is XORed in, and it is this updated w7 that the
// w37-dependent products below mask with.
state.w7 = state.w72 ^ state.w7;
// w72 becomes scratch again; its previous value has already been consumed by the XOR into w7.
state.w72 = state.w26 & state.w34;
state.w72 = state.w2 ^ state.w72;
// Chained XORs: with old values a, b, c, d for w133, w73, w85, w25, the chain leaves w25 = w72 ^ a
// ^ b ^ c ^ d, and each intermediate field also holds its partial sum.
state.w133 = state.w72 ^ state.w133;
state.w73 = state.w133 ^ state.w73;
state.w85 = state.w73 ^ state.w85;
state.w25 = state.w85 ^ state.w25;
// w85, w73 and w133 are overwritten right away from w25 and w17, so of the chain above only the
// sum in w25 survives.
state.w85 = state.w17 & ~state.w25;
state.w73 = state.w25 | state.w17;
// (w25 | w17) XOR w17 equals w25 AND NOT w17: w25=1, w17=0 gives 1; w25=1, w17=1 gives 1^1=0;
// w25=0, w17=1 gives 1^1=0.
state.w133 = state.w25 | state.w17;
state.w133 = state.w17 ^ state.w133;
state.w133 = state.w33 & ~state.w133;
state.w133 = ~state.w9 & state.w133;
// ORs w25 into the existing w106; the rest of w106 is added later by XOR with w155.
state.w106 = state.w25 | state.w106;
state.w117 = ~state.w34 & state.w117;
// Reads the old w155 before w155 is reused as scratch a few steps below.
state.w117 = state.w155 ^ state.w117;
state.w132 = state.w117 ^ state.w132;
state.w57 = state.w132 ^ state.w57;
// w57 has just been updated, while w41 still holds its incoming value; w41 is folded by XOR much
// later.
state.w132 = state.w57 & state.w41;
state.w147 = state.w132 ^ state.w147;
state.w147 = state.w3 | state.w147;
state.w147 = state.w57 ^ state.w147;
state.w117 = state.w33 & state.w132;
state.w117 = state.w132 ^ state.w117;
state.w102 = state.w117 ^ state.w102;
state.w102 = state.w25 | state.w102;
// w117 is redefined here after its previous value was folded into w102; w155 and w72 both start
// from w33 AND NOT this w117 and then diverge.
state.w117 = state.w41 & ~state.w132;
state.w155 = state.w33 & ~state.w117;
state.w72 = state.w33 & ~state.w117;
state.w72 = state.w3 & ~state.w72;
state.w82 = state.w117 ^ state.w33;
// w100 = w41 AND NOT w57 AND w33, read by w99 now and again when building w124.
state.w100 = state.w41 & ~state.w57;
state.w100 = state.w33 & state.w100;
state.w99 = state.w3 & ~state.w100;
state.w119 = state.w57 ^ state.w119;
state.w74 = state.w119 | state.w3;
state.w74 = state.w25 | state.w74;
state.w74 = state.w119 ^ state.w74;
state.w74 = state.w49 | state.w74;
state.w119 = state.w33 & state.w57;
state.w56 = state.w119 & ~state.w3;
state.w124 = state.w57 & ~state.w41;
state.w154 = state.w124 ^ state.w154;
state.w124 = state.w3 & state.w154;
state.w124 = state.w25 | state.w124;
// w138 = w57 OR w41 feeds w66, w99 and w124.
state.w138 = state.w57 | state.w41;
state.w66 = state.w138 ^ state.w66;
state.w72 = state.w66 ^ state.w72;
state.w102 = state.w72 ^ state.w102;
state.w99 = state.w138 ^ state.w99;
state.w99 = ~state.w25 & state.w99;
state.w72 = state.w3 & ~state.w57;
// w66 = w57 XOR w41 is a selector reused in several products below (w81, w143, w155, w124, w144).
state.w66 = state.w57 ^ state.w41;
// w81 is built in nested steps, each masking with w33, w3, w25 or w49, and is then folded into
// w105.
state.w81 = state.w33 & state.w66;
state.w81 = state.w117 ^ state.w81;
state.w81 = state.w3 & ~state.w81;
state.w81 = state.w119 ^ state.w81;
state.w81 = ~state.w25 & state.w81;
state.w81 = state.w56 ^ state.w81;
state.w81 = state.w49 | state.w81;
state.w81 = state.w102 ^ state.w81;
state.w105 = state.w81 ^ state.w105;
state.w143 = state.w66 ^ state.w143;
state.w143 = state.w3 ^ state.w143;
// w155 passes through three separate constructions; each is consumed (into w106, w99, w124) before
// the next overwrites it.
state.w155 = state.w66 ^ state.w155;
state.w155 = ~state.w3 & state.w155;
state.w155 = state.w82 ^ state.w155;
state.w106 = state.w155 ^ state.w106;
state.w155 = state.w3 & state.w66;
state.w155 = state.w82 ^ state.w155;
state.w99 = state.w155 ^ state.w99;
state.w155 = state.w33 & state.w66;
state.w155 = state.w132 ^ state.w155;
state.w155 = state.w3 | state.w155;
state.w155 = state.w154 ^ state.w155;
state.w124 = state.w155 ^ state.w124;
state.w124 = ~state.w49 & state.w124;
state.w124 = state.w106 ^ state.w124;
// Update of w0; from here on w0 is read as a mask in many of the products below.
state.w0 = state.w124 ^ state.w0;
state.w124 = state.w33 & ~state.w66;
state.w124 = state.w138 ^ state.w124;
state.w124 = state.w3 | state.w124;
state.w124 = state.w100 ^ state.w124;
state.w124 = ~state.w25 & state.w124;
state.w124 = state.w143 ^ state.w124;
state.w74 = state.w124 ^ state.w74;
state.w14 = state.w74 ^ state.w14;
state.w144 = state.w66 ^ state.w144;
state.w72 = state.w144 ^ state.w72;
state.w72 = state.w25 | state.w72;
state.w72 = state.w147 ^ state.w72;
state.w72 = state.w49 | state.w72;
state.w72 = state.w99 ^ state.w72;
// Update of w36, read by w72 at once and by many masks later.
state.w36 = state.w72 ^ state.w36;
state.w72 = state.w6 | state.w36;
// Produces the new w48, which then gates w70, w150, w131, w93, w107, w111 and w115, each combined
// with its own old value.
state.w59 = state.w130 | state.w59;
state.w59 = state.w18 ^ state.w59;
state.w48 = state.w59 ^ state.w48;
state.w70 = state.w48 & state.w70;
state.w70 = state.w123 ^ state.w70;
// The old w150 is an input here, so the in-place form w48 AND NOT w150 depends on what the caller
// left in w150.
state.w150 = state.w48 & ~state.w150;
state.w150 = state.w122 ^ state.w150;
state.w150 = ~state.w86 & state.w150;
state.w131 = state.w48 & ~state.w131;
state.w131 = state.w153 ^ state.w131;
state.w93 = state.w48 & ~state.w93;
state.w93 = state.w114 ^ state.w93;
state.w93 = state.w86 | state.w93;
state.w93 = state.w70 ^ state.w93;
// Update of w37; the following products read w103 and w7 while they still hold earlier values.
state.w37 = state.w93 ^ state.w37;
state.w93 = state.w37 | state.w103;
state.w93 = state.w157 ^ state.w93;
state.w93 = state.w7 & ~state.w93;
// w141 was w88 XOR w53; this adds w37, so it becomes w45 ^ w29 ^ w53 ^ w37.
state.w141 = state.w141 ^ state.w37;
state.w157 = state.w37 & ~state.w146;
state.w157 = state.w140 ^ state.w157;
state.w70 = state.w157 & state.w7;
state.w70 = state.w157 ^ state.w70;
state.w70 = state.w61 & ~state.w70;
state.w112 = state.w37 | state.w112;
state.w112 = state.w77 ^ state.w112;
state.w112 = state.w7 & state.w112;
state.w159 = ~state.w37 & state.w159;
state.w159 = state.w89 ^ state.w159;
state.w159 = state.w7 & ~state.w159;
state.w118 = state.w37 & ~state.w118;
state.w118 = state.w146 ^ state.w118;
state.w159 = state.w118 ^ state.w159;
state.w158 = ~state.w37 & state.w158;
state.w158 = state.w53 ^ state.w158;
state.w93 = state.w158 ^ state.w93;
state.w93 = state.w61 & state.w93;
// Masks the saved w140, w139 AND w53, with ~w37 before re-adding w139, masking with w7 and XORing
// in w141.
state.w140 = ~state.w37 & state.w140;
state.w140 = state.w139 ^ state.w140;
state.w140 = state.w7 & ~state.w140;
state.w140 = state.w141 ^ state.w140;
state.w93 = state.w140 ^ state.w93;
// Update of w2; its combinations with w135 are taken right after.
state.w2 = state.w93 ^ state.w2;
// w93, w140 and w158 all start as w135 OR w2; each is then changed along its own path.
state.w93 = state.w135 | state.w2;
state.w140 = state.w135 | state.w2;
state.w141 = state.w135 & ~state.w2;
state.w158 = state.w135 | state.w2;
// (w2 | w135) XOR w135 equals w2 AND NOT w135, by the same pattern as for w133 above.
state.w118 = state.w2 | state.w135;
state.w118 = state.w135 ^ state.w118;
// w103 is rewritten only now, after its earlier value was read when building w93; the w149 XORed
// in is the value set at the top of the method.
state.w103 = state.w37 | state.w103;
state.w103 = state.w149 ^ state.w103;
state.w67 = state.w37 | state.w67;
state.w67 = state.w146 ^ state.w67;
state.w112 = state.w67 ^ state.w112;
state.w67 = state.w21 & ~state.w37;
state.w146 = ~state.w37 & state.w146;
state.w146 = state.w164 ^ state.w146;
state.w164 = state.w37 | state.w5;
state.w149 = state.w21 & state.w164;
state.w89 = state.w21 & state.w164;
// w164 was w37 OR w5; masking with NOT w5 leaves w37 AND NOT w5.
state.w164 = ~state.w5 & state.w164;
state.w149 = state.w164 ^ state.w149;
state.w149 = state.w29 & ~state.w149;
state.w164 = state.w21 & ~state.w37;
state.w157 = state.w21 & state.w37;
state.w114 = ~state.w37 & state.w5;
state.w89 = state.w114 ^ state.w89;
state.w101 = state.w89 ^ state.w101;
state.w101 = state.w84 & state.w101;
state.w114 = state.w21 & state.w114;
state.w114 = state.w5 ^ state.w114;
// w89 = w37 AND w5 is a sub-term for w157, w153, w120, w122 and w164 below.
state.w89 = state.w37 & state.w5;
state.w157 = state.w89 ^ state.w157;
state.w157 = state.w29 & ~state.w157;
state.w157 = state.w114 ^ state.w157;
state.w153 = state.w21 & state.w89;
state.w153 = state.w29 & ~state.w153;
state.w153 = state.w120 ^ state.w153;
state.w101 = state.w153 ^ state.w101;
// Must read w101 before the next line replaces it with w121 AND w101; reversing the two would give
// w153 the new value.
state.w153 = state.w101 | state.w121;
state.w101 = state.w121 & state.w101;
state.w120 = state.w21 & ~state.w89;
state.w120 = state.w29 & ~state.w120;
state.w122 = state.w21 & ~state.w89;
state.w122 = state.w37 ^ state.w122;
state.w96 = state.w122 ^ state.w96;
state.w96 = state.w84 & ~state.w96;
state.w164 = state.w89 ^ state.w164;
state.w122 = state.w29 & state.w164;
state.w122 = state.w114 ^ state.w122;
state.w122 = state.w84 & ~state.w122;
state.w164 = state.w29 & state.w164;
state.w89 = state.w5 & ~state.w89;
state.w67 = state.w89 ^ state.w67;
state.w164 = state.w67 ^ state.w164;
state.w164 = state.w84 & ~state.w164;
state.w164 = state.w157 ^ state.w164;
state.w89 = state.w21 & ~state.w89;
state.w89 = state.w37 ^ state.w89;
state.w149 = state.w89 ^ state.w149;
state.w96 = state.w149 ^ state.w96;
// Same ordering as for w101: w149 reads w96 before w96 is replaced by w121 AND w96.
state.w149 = state.w96 | state.w121;
state.w149 = state.w164 ^ state.w149;
// Folds w48 into w149; this w149 is then used as a mask throughout the w24 block.
state.w149 = state.w48 ^ state.w149;
state.w158 = state.w149 & ~state.w158;
state.w96 = state.w121 & state.w96;
state.w96 = state.w164 ^ state.w96;
// Update of w34; reads of w34 from here on see the new value.
state.w34 = state.w96 ^ state.w34;
state.w96 = state.w118 & ~state.w34;
state.w120 = state.w89 ^ state.w120;
state.w122 = state.w120 ^ state.w122;
state.w101 = state.w122 ^ state.w101;
state.w52 = state.w101 ^ state.w52;
state.w153 = state.w122 ^ state.w153;
state.w62 = state.w153 ^ state.w62;
// w0 XOR (w62 AND NOT w0) equals w0 OR w62: w0=0, w62=1 gives 1; w0=1, w62=0 gives 1; w0=1, w62=1
// gives 1^0=1.
state.w153 = state.w62 & ~state.w0;
state.w153 = state.w0 ^ state.w153;
state.w122 = state.w62 & state.w0;
state.w88 = state.w37 | state.w88;
state.w88 = state.w129 ^ state.w88;
state.w88 = state.w7 & ~state.w88;
state.w88 = state.w146 ^ state.w88;
state.w70 = state.w88 ^ state.w70;
state.w22 = state.w70 ^ state.w22;
state.w98 = state.w37 | state.w98;
state.w98 = state.w77 ^ state.w98;
state.w98 = state.w7 & ~state.w98;
state.w98 = state.w104 ^ state.w98;
state.w98 = state.w61 & ~state.w98;
state.w98 = state.w112 ^ state.w98;
// Update of w4; the next lines derive masks of w4 and w20 used by w36 and later products.
state.w4 = state.w98 ^ state.w4;
state.w98 = state.w4 & state.w20;
state.w112 = state.w20 & ~state.w98;
state.w104 = state.w4 & ~state.w20;
state.w77 = state.w104 & ~state.w36;
state.w70 = state.w20 & ~state.w4;
state.w88 = state.w36 & state.w70;
state.w146 = state.w4 ^ state.w20;
state.w129 = state.w20 | state.w4;
// (w20 | w4) AND NOT w20 equals w4 AND NOT w20, the same value as w104 a few lines above.
state.w101 = state.w129 & ~state.w20;
state.w139 = state.w37 | state.w139;
state.w139 = state.w113 ^ state.w139;
state.w139 = state.w7 & state.w139;
state.w139 = state.w103 ^ state.w139;
state.w139 = state.w61 & state.w139;
state.w139 = state.w159 ^ state.w139;
// Update of w16, used with w32 and w0 once w32 is updated.
state.w16 = state.w139 ^ state.w16;
state.w107 = state.w48 & ~state.w107;
state.w107 = state.w13 ^ state.w107;
state.w107 = state.w86 | state.w107;
state.w111 = state.w48 & state.w111;
state.w111 = state.w110 ^ state.w111;
state.w150 = state.w111 ^ state.w150;
state.w15 = state.w150 ^ state.w15;
// w150 = w15 XOR w39 with the freshly updated w15.
state.w150 = state.w15 ^ state.w39;
state.w111 = state.w150 & state.w31;
state.w111 = state.w151 ^ state.w111;
state.w71 = state.w111 ^ state.w71;
state.w111 = state.w15 & ~state.w61;
state.w151 = state.w61 | state.w111;
state.w151 = ~state.w39 & state.w151;
// (w111 AND NOT w39) XOR w111 equals w111 AND w39: with w111=1, w39=1 the first step gives 0 and
// the XOR gives 1.
state.w110 = state.w111 & ~state.w39;
state.w110 = state.w111 ^ state.w110;
state.w110 = state.w31 & state.w110;
state.w13 = state.w111 ^ state.w39;
state.w13 = state.w31 & state.w13;
// w111 is overwritten only after it has been read for w151, w110 and w13.
state.w111 = state.w39 | state.w111;
state.w139 = state.w15 ^ state.w61;
state.w136 = state.w139 ^ state.w136;
state.w159 = state.w15 & ~state.w39;
state.w68 = state.w159 ^ state.w68;
state.w68 = ~state.w23 & state.w68;
state.w159 = state.w15 & ~state.w39;
state.w159 = state.w139 ^ state.w159;
state.w159 = state.w31 & state.w159;
state.w159 = state.w151 ^ state.w159;
state.w159 = state.w23 | state.w159;
state.w151 = state.w15 | state.w61;
state.w103 = state.w31 & ~state.w151;
state.w103 = state.w150 ^ state.w103;
state.w79 = state.w103 ^ state.w79;
state.w151 = state.w39 | state.w151;
state.w151 = state.w15 ^ state.w151;
state.w103 = state.w61 & ~state.w15;
state.w150 = state.w61 & ~state.w103;
state.w150 = state.w39 | state.w150;
state.w150 = state.w103 ^ state.w150;
state.w150 = state.w31 & state.w150;
state.w150 = state.w139 ^ state.w150;
state.w160 = state.w150 ^ state.w160;
state.w76 = state.w103 ^ state.w76;
state.w76 = ~state.w23 & state.w76;
state.w76 = state.w110 ^ state.w76;
state.w76 = state.w7 & ~state.w76;
state.w76 = state.w79 ^ state.w76;
// Update of w32; the next lines build masks from w32, w16 and w0.
state.w32 = state.w76 ^ state.w32;
// w76 = w32 AND NOT w16, so w79 = w32 AND NOT w76 is w32 AND w16 (w32=1, w16=1 gives w76=0 and
// w79=1).
state.w76 = state.w32 & ~state.w16;
state.w79 = state.w32 & ~state.w76;
state.w110 = state.w0 | state.w32;
state.w150 = state.w32 & state.w16;
state.w139 = state.w150 & state.w0;
state.w113 = state.w16 | state.w32;
state.w120 = state.w16 & ~state.w32;
// w120 is w16 AND NOT w32, so OR with w32 gives w16 OR w32, the same value as w113 two lines
// above.
state.w89 = state.w120 | state.w32;
state.w164 = state.w16 ^ state.w32;
state.w157 = state.w0 | state.w164;
state.w103 = state.w39 | state.w103;
state.w13 = state.w103 ^ state.w13;
state.w142 = state.w13 ^ state.w142;
state.w142 = state.w7 & state.w142;
state.w142 = state.w160 ^ state.w142;
// Update of w50; its earlier read near the top of the method used the incoming value.
state.w50 = state.w142 ^ state.w50;
state.w142 = state.w15 & state.w61;
state.w111 = state.w142 ^ state.w111;
state.w111 = state.w31 | state.w111;
state.w111 = state.w128 ^ state.w111;
state.w94 = state.w111 ^ state.w94;
state.w94 = state.w7 & state.w94;
state.w94 = state.w71 ^ state.w94;
// Update of w28; the masks below combine it with w6 and w36.
state.w28 = state.w94 ^ state.w28;
state.w94 = state.w28 | state.w6;
state.w94 = state.w36 & ~state.w94;
state.w71 = state.w28 | state.w36;
state.w111 = state.w28 | state.w6;
state.w128 = state.w6 & ~state.w28;
state.w160 = state.w128 & ~state.w36;
state.w128 = ~state.w36 & state.w128;
state.w13 = state.w6 & ~state.w28;
state.w142 = ~state.w39 & state.w142;
state.w103 = state.w142 & state.w31;
state.w103 = state.w136 ^ state.w103;
state.w68 = state.w103 ^ state.w68;
state.w68 = state.w7 & ~state.w68;
state.w142 = state.w31 & ~state.w142;
state.w142 = state.w151 ^ state.w142;
state.w159 = state.w142 ^ state.w159;
state.w68 = state.w159 ^ state.w68;
// Update of w54, then masked with NOT w0 into w68.
state.w54 = state.w68 ^ state.w54;
state.w68 = state.w54 & ~state.w0;
state.w115 = state.w48 & ~state.w115;
state.w115 = state.w95 ^ state.w115;
state.w107 = state.w115 ^ state.w107;
// Update of w19; the block that follows forms products of w19 with w3, w11, w35, w91, w92, w116,
// w134, w125, w57 and w27.
state.w19 = state.w107 ^ state.w19;
state.w107 = state.w3 & ~state.w19;
state.w107 = state.w134 ^ state.w107;
state.w107 = ~state.w11 & state.w107;
state.w162 = state.w19 | state.w162;
state.w162 = state.w91 ^ state.w162;
state.w162 = state.w11 ^ state.w162;
state.w115 = state.w92 & ~state.w19;
state.w115 = state.w116 ^ state.w115;
state.w95 = state.w19 | state.w91;
state.w95 = state.w3 ^ state.w95;
state.w108 = state.w95 ^ state.w108;
state.w95 = state.w35 & ~state.w19;
state.w95 = state.w92 ^ state.w95;
state.w95 = state.w11 & state.w95;
state.w159 = state.w19 | state.w35;
state.w159 = state.w91 ^ state.w159;
state.w159 = state.w11 | state.w159;
state.w142 = state.w19 | state.w35;
state.w151 = state.w116 ^ state.w19;
state.w151 = state.w11 & ~state.w151;
state.w151 = state.w142 ^ state.w151;
state.w151 = state.w57 | state.w151;
state.w142 = state.w3 & ~state.w19;
state.w142 = state.w11 | state.w142;
state.w103 = state.w134 & ~state.w19;
state.w103 = state.w134 ^ state.w103;
state.w126 = state.w103 ^ state.w126;
state.w126 = state.w57 | state.w126;
state.w107 = state.w103 ^ state.w107;
state.w107 = state.w57 | state.w107;
state.w95 = state.w103 ^ state.w95;
state.w95 = ~state.w57 & state.w95;
state.w95 = state.w19 ^ state.w95;
state.w95 = state.w27 & ~state.w95;
state.w161 = state.w103 ^ state.w161;
// w103 is reused once more as scratch, holding w11 OR w19 until it is folded into w151.
state.w103 = state.w11 | state.w19;
state.w151 = state.w103 ^ state.w151;
state.w151 = state.w27 & ~state.w151;
state.w103 = state.w116 & ~state.w19;
state.w103 = state.w35 ^ state.w103;
state.w103 = state.w11 & state.w103;
state.w103 = state.w35 ^ state.w103;
state.w103 = state.w57 | state.w103;
state.w136 = state.w19 | state.w91;
state.w134 = ~state.w19 & state.w134;
state.w134 = state.w92 ^ state.w134;
state.w75 = state.w134 ^ state.w75;
state.w75 = ~state.w57 & state.w75;
state.w75 = state.w162 ^ state.w75;
state.w162 = state.w125 & ~state.w19;
state.w162 = state.w3 ^ state.w162;
state.w162 = state.w11 & state.w162;
state.w162 = state.w136 ^ state.w162;
state.w126 = state.w162 ^ state.w126;
state.w116 = ~state.w19 & state.w116;
state.w116 = state.w91 ^ state.w116;
state.w91 = state.w11 & ~state.w116;
state.w91 = state.w115 ^ state.w91;
state.w103 = state.w91 ^ state.w103;
state.w151 = state.w103 ^ state.w151;
// Folds into w42, the first of three outputs (w42, w38, w24) from the w19 block.
state.w42 = state.w151 ^ state.w42;
state.w142 = state.w116 ^ state.w142;
state.w107 = state.w142 ^ state.w107;
state.w95 = state.w107 ^ state.w95;
state.w38 = state.w95 ^ state.w38;
state.w163 = state.w19 | state.w163;
state.w163 = state.w125 ^ state.w163;
state.w159 = state.w163 ^ state.w159;
state.w159 = ~state.w57 & state.w159;
state.w159 = state.w161 ^ state.w159;
state.w159 = state.w27 & ~state.w159;
state.w159 = state.w126 ^ state.w159;
// Update of w24; the long block after it combines w24 with w2, w135, w149, w32 and w0.
state.w24 = state.w159 ^ state.w24;
state.w159 = state.w2 | state.w24;
state.w93 = state.w159 ^ state.w93;
state.w158 = state.w93 ^ state.w158;
state.w158 = state.w32 & ~state.w158;
state.w159 = state.w135 | state.w159;
state.w159 = state.w149 | state.w159;
state.w89 = state.w24 & state.w89;
state.w89 = state.w32 ^ state.w89;
state.w126 = state.w135 | state.w24;
state.w161 = state.w24 & state.w120;
state.w125 = state.w2 ^ state.w24;
state.w95 = state.w149 | state.w125;
state.w107 = ~state.w135 & state.w125;
state.w107 = state.w2 ^ state.w107;
state.w142 = state.w125 ^ state.w135;
state.w116 = ~state.w135 & state.w125;
state.w151 = state.w24 & state.w32;
state.w151 = state.w0 | state.w151;
state.w151 = state.w89 ^ state.w151;
// w89 = w2 AND NOT w24 is reused as a sub-term before w89 is rebuilt further on.
state.w89 = state.w2 & ~state.w24;
state.w103 = state.w89 & ~state.w135;
state.w103 = ~state.w149 & state.w103;
state.w159 = state.w89 ^ state.w159;
state.w159 = state.w32 & ~state.w159;
state.w91 = state.w89 | state.w24;
state.w115 = state.w91 ^ state.w135;
state.w103 = state.w115 ^ state.w103;
state.w89 = ~state.w149 & state.w89;
state.w89 = state.w93 ^ state.w89;
state.w89 = state.w32 & state.w89;
state.w89 = state.w103 ^ state.w89;
// w103 = w24 AND w2 is read by w93, w115 and w103 itself before being replaced.
state.w103 = state.w24 & state.w2;
state.w93 = state.w103 & ~state.w149;
state.w93 = state.w107 ^ state.w93;
state.w93 = state.w32 & ~state.w93;
state.w115 = state.w103 & ~state.w135;
state.w115 = state.w103 ^ state.w115;
state.w95 = state.w115 ^ state.w95;
state.w95 = state.w32 & ~state.w95;
state.w115 = ~state.w149 & state.w115;
state.w115 = state.w126 ^ state.w115;
state.w93 = state.w115 ^ state.w93;
state.w103 = state.w149 | state.w103;
state.w103 = state.w142 ^ state.w103;
state.w159 = state.w103 ^ state.w159;
state.w103 = state.w164 ^ state.w24;
state.w142 = state.w24 & ~state.w120;
state.w142 = state.w150 ^ state.w142;
state.w115 = state.w24 & state.w150;
state.w157 = state.w115 ^ state.w157;
state.w115 = state.w24 & ~state.w135;
state.w140 = state.w24 ^ state.w140;
state.w126 = state.w149 & ~state.w140;
state.w126 = state.w107 ^ state.w126;
state.w95 = state.w126 ^ state.w95;
state.w126 = state.w24 & ~state.w164;
state.w126 = state.w164 ^ state.w126;
state.w113 = state.w24 & ~state.w113;
state.w113 = state.w120 ^ state.w113;
// w107 = w24 AND NOT w2, so w162 = w24 AND NOT w107 is w24 AND w2.
state.w107 = state.w24 & ~state.w2;
state.w162 = state.w24 & ~state.w107;
state.w136 = state.w135 | state.w162;
state.w136 = state.w125 ^ state.w136;
state.w136 = ~state.w149 & state.w136;
state.w136 = state.w140 ^ state.w136;
state.w158 = state.w136 ^ state.w158;
state.w116 = state.w162 ^ state.w116;
state.w115 = state.w162 ^ state.w115;
// (w107 AND NOT w135) XOR w107 leaves w107 AND w135.
state.w162 = state.w107 & ~state.w135;
state.w162 = state.w107 ^ state.w162;
state.w136 = state.w32 & ~state.w162;
state.w140 = state.w135 | state.w107;
state.w140 = state.w107 ^ state.w140;
state.w140 = state.w149 & ~state.w140;
state.w140 = state.w125 ^ state.w140;
state.w136 = state.w140 ^ state.w136;
state.w140 = state.w149 | state.w107;
state.w140 = state.w115 ^ state.w140;
state.w140 = state.w32 & state.w140;
state.w140 = state.w162 ^ state.w140;
state.w107 = state.w135 | state.w107;
state.w107 = state.w91 ^ state.w107;
state.w107 = state.w149 | state.w107;
state.w107 = state.w116 ^ state.w107;
// Final w107 for this block; it is next read when masked with w40, before w107 is overwritten
// again.
state.w107 = state.w32 ^ state.w107;
state.w116 = state.w24 & ~state.w76;
state.w116 = state.w79 ^ state.w116;
state.w91 = state.w0 | state.w116;
state.w91 = state.w113 ^ state.w91;
state.w116 = state.w0 | state.w116;
state.w116 = state.w76 ^ state.w116;
state.w113 = state.w24 & ~state.w32;
state.w113 = state.w120 ^ state.w113;
state.w113 = state.w0 | state.w113;
state.w113 = state.w142 ^ state.w113;
state.w79 = state.w24 & ~state.w79;
state.w79 = state.w164 ^ state.w79;
state.w79 = state.w0 | state.w79;
state.w79 = state.w161 ^ state.w79;
// (w24 AND NOT w32) XOR w32 equals w24 OR w32: w24=1, w32=0 gives 1; w24=0, w32=1 gives 1; both 1
// gives 0^1=1.
state.w161 = state.w24 & ~state.w32;
state.w161 = state.w32 ^ state.w161;
state.w164 = state.w161 & ~state.w0;
state.w164 = state.w24 ^ state.w164;
state.w161 = state.w0 | state.w161;
state.w76 = state.w24 & state.w76;
state.w76 = state.w32 ^ state.w76;
state.w161 = state.w76 ^ state.w161;
state.w142 = state.w0 | state.w76;
state.w142 = state.w103 ^ state.w142;
state.w120 = state.w24 & ~state.w32;
state.w120 = state.w0 | state.w120;
state.w120 = state.w126 ^ state.w120;
state.w150 = state.w24 & state.w150;
state.w150 = state.w16 ^ state.w150;
state.w150 = state.w0 & state.w150;
state.w150 = state.w103 ^ state.w150;
// The old w163, set in the w19 block, is read here before w163 is reused for a w44 mask.
state.w87 = state.w163 ^ state.w87;
state.w87 = state.w57 | state.w87;
state.w87 = state.w108 ^ state.w87;
state.w87 = state.w27 & state.w87;
state.w87 = state.w75 ^ state.w87;
// Update of w44; the masks below combine it with w6, w28 and w36.
state.w44 = state.w87 ^ state.w44;
state.w87 = ~state.w6 & state.w44;
state.w75 = state.w6 & ~state.w44;
state.w108 = state.w75 & ~state.w28;
state.w108 = state.w75 ^ state.w108;
state.w108 = ~state.w36 & state.w108;
state.w75 = ~state.w28 & state.w75;
state.w75 = state.w87 ^ state.w75;
state.w163 = state.w75 & ~state.w36;
state.w75 = ~state.w36 & state.w75;
state.w103 = state.w44 ^ state.w6;
state.w126 = state.w103 & ~state.w28;
// w162 = w44 AND w6, so w115 = w6 AND NOT w162 is w6 AND NOT w44.
state.w162 = state.w44 & state.w6;
state.w115 = state.w6 & ~state.w162;
state.w71 = state.w115 ^ state.w71;
state.w125 = state.w28 | state.w115;
state.w125 = state.w87 ^ state.w125;
state.w125 = state.w36 ^ state.w125;
state.w111 = state.w115 ^ state.w111;
state.w134 = state.w111 & ~state.w36;
state.w75 = state.w111 ^ state.w75;
state.w13 = state.w162 ^ state.w13;
state.w160 = state.w13 ^ state.w160;
state.w92 = state.w162 & ~state.w28;
state.w92 = ~state.w36 & state.w92;
state.w92 = state.w115 ^ state.w92;
state.w115 = state.w28 | state.w162;
state.w67 = state.w6 | state.w44;
state.w114 = state.w67 & ~state.w28;
state.w123 = state.w28 | state.w67;
state.w123 = state.w67 ^ state.w123;
state.w123 = state.w36 ^ state.w123;
state.w59 = state.w28 | state.w67;
state.w59 = state.w87 ^ state.w59;
state.w72 = state.w59 ^ state.w72;
state.w59 = state.w67 & ~state.w28;
state.w59 = state.w162 ^ state.w59;
state.w59 = ~state.w36 & state.w59;
// w67 is w6 OR w44, so masking with NOT w6 gives w44 AND NOT w6, the same value w87 held at the
// start of this block.
state.w87 = state.w67 & ~state.w6;
state.w163 = state.w87 ^ state.w163;
state.w126 = state.w87 ^ state.w126;
state.w128 = state.w126 ^ state.w128;
state.w126 = state.w36 & ~state.w126;
state.w126 = state.w111 ^ state.w126;
state.w111 = state.w28 | state.w87;
state.w111 = state.w162 ^ state.w111;
state.w134 = state.w111 ^ state.w134;
state.w114 = state.w87 ^ state.w114;
state.w114 = state.w36 | state.w114;
state.w114 = state.w13 ^ state.w114;
state.w67 = state.w28 | state.w67;
state.w67 = state.w103 ^ state.w67;
state.w59 = state.w67 ^ state.w59;
// Reads w78 and w69 with their earlier values; both are rewritten below from w25 and w48.
state.w48 = state.w78 & state.w48;
state.w48 = state.w69 ^ state.w48;
state.w86 = state.w48 | state.w86;
state.w86 = state.w131 ^ state.w86;
// Update of w1; the block that follows forms products with w17, w25, w33, w9 and w63.
state.w1 = state.w86 ^ state.w1;
state.w86 = state.w17 & state.w1;
state.w131 = state.w17 & ~state.w86;
state.w131 = state.w25 | state.w131;
state.w131 = state.w33 & state.w131;
state.w73 = state.w86 ^ state.w73;
state.w73 = state.w33 & ~state.w73;
state.w133 = state.w73 ^ state.w133;
state.w133 = state.w63 | state.w133;
// (w86 AND NOT w25) XOR w86 gives w86 AND w25.
state.w73 = state.w86 & ~state.w25;
state.w73 = state.w86 ^ state.w73;
state.w86 = state.w33 & state.w73;
state.w73 = state.w33 & ~state.w73;
state.w48 = state.w1 ^ state.w17;
state.w69 = state.w25 | state.w48;
// (w25 | w48) XOR w48 gives w25 AND NOT w48.
state.w78 = state.w25 | state.w48;
state.w78 = state.w48 ^ state.w78;
state.w78 = state.w33 & ~state.w78;
state.w67 = state.w48 & ~state.w25;
state.w67 = state.w48 ^ state.w67;
state.w86 = state.w67 ^ state.w86;
state.w131 = state.w67 ^ state.w131;
state.w85 = state.w48 ^ state.w85;
state.w78 = state.w85 ^ state.w78;
state.w78 = state.w9 | state.w78;
state.w78 = state.w131 ^ state.w78;
state.w78 = state.w63 | state.w78;
state.w131 = state.w33 & state.w85;
state.w85 = ~state.w33 & state.w85;
state.w48 = state.w25 | state.w48;
state.w48 = state.w1 ^ state.w48;
state.w67 = state.w1 & ~state.w17;
state.w67 = state.w25 ^ state.w67;
state.w85 = state.w67 ^ state.w85;
state.w103 = state.w25 | state.w1;
state.w103 = state.w33 & ~state.w103;
state.w103 = state.w48 ^ state.w103;
state.w103 = ~state.w9 & state.w103;
state.w48 = state.w1 | state.w17;
state.w13 = state.w33 & state.w48;
state.w13 = state.w67 ^ state.w13;
state.w103 = state.w13 ^ state.w103;
state.w48 = ~state.w17 & state.w48;
state.w131 = state.w48 ^ state.w131;
state.w131 = state.w9 | state.w131;
state.w131 = state.w86 ^ state.w131;
state.w131 = state.w63 & state.w131;
state.w65 = state.w1 | state.w65;
state.w65 = state.w97 ^ state.w65;
// Update of w60; w65 has already been consumed and is reused as w38 OR w60.
state.w60 = state.w65 ^ state.w60;
state.w65 = state.w38 | state.w60;
state.w128 = state.w60 & ~state.w128;
state.w128 = state.w75 ^ state.w128;
state.w71 = state.w60 & state.w71;
state.w71 = state.w108 ^ state.w71;
state.w71 = state.w52 | state.w71;
state.w108 = state.w60 & ~state.w22;
state.w75 = state.w22 | state.w108;
state.w94 = state.w60 & ~state.w94;
state.w94 = state.w134 ^ state.w94;
state.w115 = state.w60 & ~state.w115;
state.w115 = state.w163 ^ state.w115;
state.w115 = state.w52 | state.w115;
state.w163 = state.w22 | state.w60;
state.w92 = state.w60 & state.w92;
state.w92 = state.w125 ^ state.w92;
state.w71 = state.w92 ^ state.w71;
// Update of w3; earlier products in the method used the incoming w3.
state.w3 = state.w71 ^ state.w3;
state.w59 = state.w60 & ~state.w59;
state.w59 = state.w126 ^ state.w59;
state.w115 = state.w59 ^ state.w115;
state.w115 = state.w17 ^ state.w115;
// w126 = w22 AND NOT w60, so w92 = w22 AND NOT w126 equals w22 AND w60, the same value as w59
// above.
state.w59 = state.w60 & state.w22;
state.w126 = state.w22 & ~state.w60;
state.w71 = state.w38 & ~state.w126;
state.w92 = state.w22 & ~state.w126;
state.w72 = state.w60 & state.w72;
state.w72 = state.w123 ^ state.w72;
state.w72 = state.w52 | state.w72;
state.w72 = state.w94 ^ state.w72;
state.w23 = state.w72 ^ state.w23;
state.w160 = state.w60 & state.w160;
state.w160 = state.w114 ^ state.w160;
state.w160 = ~state.w52 & state.w160;
state.w160 = state.w128 ^ state.w160;
// Update of w5, used as a mask with w27, w84, w37 and w21 below.
state.w5 = state.w160 ^ state.w5;
state.w160 = state.w60 ^ state.w22;
state.w127 = state.w1 | state.w127;
state.w127 = state.w80 ^ state.w127;
state.w10 = state.w127 ^ state.w10;
state.w127 = state.w1 & ~state.w25;
state.w127 = state.w17 ^ state.w127;
state.w73 = state.w127 ^ state.w73;
// (w25 | w1) XOR w1 gives w25 AND NOT w1.
state.w127 = state.w25 | state.w1;
state.w127 = state.w1 ^ state.w127;
state.w80 = state.w33 & ~state.w127;
state.w80 = state.w69 ^ state.w80;
state.w80 = state.w9 | state.w80;
state.w137 = state.w1 | state.w137;
state.w137 = state.w152 ^ state.w137;
// Update of w8, which gates values prepared earlier from w24, w32 and w0 before w62 selects among
// them.
state.w8 = state.w137 ^ state.w8;
state.w151 = state.w8 & state.w151;
state.w151 = state.w116 ^ state.w151;
state.w151 = state.w62 & state.w151;
state.w157 = state.w8 & state.w157;
state.w157 = state.w79 ^ state.w157;
state.w157 = state.w62 | state.w157;
state.w76 = state.w8 & state.w76;
state.w76 = state.w139 ^ state.w76;
state.w76 = state.w62 | state.w76;
state.w120 = state.w8 & state.w120;
state.w120 = state.w91 ^ state.w120;
state.w120 = ~state.w62 & state.w120;
state.w161 = state.w8 & state.w161;
state.w161 = state.w113 ^ state.w161;
state.w76 = state.w161 ^ state.w76;
// Update of w41; w41 has been read with its incoming value everywhere above.
state.w41 = state.w76 ^ state.w41;
state.w164 = state.w8 & ~state.w164;
state.w164 = state.w142 ^ state.w164;
state.w157 = state.w164 ^ state.w157;
state.w27 = state.w157 ^ state.w27;
// (w5 AND NOT w27) XOR w5 leaves w5 AND w27.
state.w157 = state.w5 & ~state.w27;
state.w157 = state.w5 ^ state.w157;
state.w142 = state.w27 | state.w5;
state.w76 = state.w5 ^ state.w27;
state.w161 = state.w5 & ~state.w27;
state.w151 = state.w164 ^ state.w151;
state.w31 = state.w151 ^ state.w31;
state.w110 = state.w8 & state.w110;
state.w110 = state.w150 ^ state.w110;
state.w120 = state.w110 ^ state.w120;
state.w84 = state.w120 ^ state.w84;
state.w120 = state.w5 | state.w84;
state.w110 = state.w5 & ~state.w84;
state.w64 = ~state.w1 & state.w64;
state.w64 = state.w145 ^ state.w64;
// Update of w58; the masks below pair it with w34 and w42.
state.w58 = state.w64 ^ state.w58;
state.w64 = state.w42 & state.w58;
state.w145 = state.w34 ^ state.w58;
state.w150 = state.w42 & state.w145;
state.w151 = state.w34 & ~state.w58;
state.w164 = state.w58 | state.w151;
state.w113 = state.w34 | state.w58;
state.w91 = state.w58 & ~state.w34;
// w91 is w58 AND NOT w34, so w58 AND NOT w91 equals w58 AND w34.
state.w139 = state.w58 & ~state.w91;
state.w79 = state.w50 & ~state.w91;
state.w116 = state.w1 & ~state.w25;
state.w137 = state.w116 & ~state.w33;
state.w137 = state.w9 | state.w137;
state.w137 = state.w85 ^ state.w137;
state.w133 = state.w137 ^ state.w133;
// Update of w40, which gates w140, w89, w95 and w93 into w15, w89, w37 and w19.
state.w40 = state.w133 ^ state.w40;
state.w140 = state.w40 & ~state.w140;
state.w140 = state.w136 ^ state.w140;
state.w15 = state.w140 ^ state.w15;
state.w140 = state.w15 & ~state.w23;
state.w136 = state.w31 | state.w15;
state.w133 = state.w15 & state.w23;
state.w89 = state.w40 & ~state.w89;
state.w89 = state.w158 ^ state.w89;
state.w89 = state.w1 ^ state.w89;
state.w158 = state.w89 & state.w115;
state.w95 = state.w40 & ~state.w95;
state.w95 = state.w107 ^ state.w95;
// Second update of w37; later reads see this value.
state.w37 = state.w95 ^ state.w37;
state.w95 = state.w37 & ~state.w5;
state.w107 = state.w5 | state.w37;
state.w93 = state.w40 & state.w93;
state.w93 = state.w159 ^ state.w93;
state.w19 = state.w93 ^ state.w19;
state.w93 = state.w19 & ~state.w27;
state.w159 = state.w27 | state.w19;
state.w116 = state.w33 & state.w116;
state.w116 = state.w127 ^ state.w116;
state.w116 = state.w9 | state.w116;
state.w116 = state.w73 ^ state.w116;
state.w131 = state.w116 ^ state.w131;
// Update of w26; the block after it is keyed on w26 with w34, w58, w42, w50, w4, w135, w2, w105
// and w10.
state.w26 = state.w131 ^ state.w26;
state.w131 = state.w26 & ~state.w113;
state.w131 = state.w42 & state.w131;
state.w73 = state.w26 & ~state.w58;
state.w73 = state.w42 | state.w73;
state.w113 = state.w26 ^ state.w113;
state.w131 = state.w113 ^ state.w131;
state.w127 = state.w26 & state.w34;
state.w127 = state.w58 ^ state.w127;
state.w127 = state.w42 & state.w127;
state.w137 = state.w26 & ~state.w91;
state.w137 = state.w151 ^ state.w137;
state.w85 = state.w42 & state.w137;
state.w85 = state.w139 ^ state.w85;
state.w152 = state.w26 & state.w164;
state.w152 = state.w34 ^ state.w152;
state.w64 = state.w152 ^ state.w64;
state.w64 = state.w50 & state.w64;
state.w152 = state.w135 | state.w26;
state.w69 = state.w2 | state.w152;
state.w152 = state.w2 | state.w152;
state.w152 = state.w26 ^ state.w152;
state.w128 = state.w26 & ~state.w34;
state.w128 = state.w145 ^ state.w128;
state.w114 = state.w42 & state.w128;
state.w128 = ~state.w42 & state.w128;
state.w72 = state.w26 & ~state.w139;
state.w72 = state.w58 ^ state.w72;
state.w94 = state.w26 & state.w135;
state.w123 = state.w94 & ~state.w34;
state.w123 = state.w118 ^ state.w123;
state.w123 = ~state.w105 & state.w123;
state.w125 = state.w94 & ~state.w2;
state.w134 = state.w94 ^ state.w2;
state.w134 = state.w34 | state.w134;
state.w134 = state.w94 ^ state.w134;
state.w134 = state.w105 | state.w134;
state.w97 = state.w26 & ~state.w91;
state.w97 = state.w91 ^ state.w97;
state.w97 = ~state.w42 & state.w97;
state.w97 = state.w137 ^ state.w97;
state.w79 = state.w97 ^ state.w79;
state.w97 = state.w135 ^ state.w26;
state.w69 = state.w97 ^ state.w69;
state.w137 = state.w34 & state.w69;
state.w137 = state.w105 | state.w137;
state.w69 = state.w34 & ~state.w69;
state.w86 = state.w2 | state.w97;
state.w48 = state.w86 | state.w34;
state.w48 = state.w152 ^ state.w48;
state.w134 = state.w48 ^ state.w134;
state.w134 = state.w10 & state.w134;
state.w86 = ~state.w34 & state.w86;
state.w48 = state.w26 & ~state.w135;
state.w96 = state.w48 ^ state.w96;
state.w96 = ~state.w105 & state.w96;
state.w152 = state.w48 ^ state.w2;
state.w48 = state.w26 & ~state.w48;
state.w48 = state.w2 | state.w48;
state.w48 = state.w94 ^ state.w48;
state.w48 = state.w34 & ~state.w48;
state.w48 = state.w97 ^ state.w48;
state.w13 = state.w26 & state.w91;
state.w13 = state.w91 ^ state.w13;
state.w13 = state.w42 & ~state.w13;
state.w13 = state.w113 ^ state.w13;
state.w64 = state.w13 ^ state.w64;
state.w13 = state.w26 & ~state.w34;
state.w13 = state.w58 ^ state.w13;
state.w128 = state.w13 ^ state.w128;
state.w128 = state.w50 & ~state.w128;
state.w113 = state.w42 & ~state.w13;
state.w113 = state.w72 ^ state.w113;
state.w113 = state.w50 & state.w113;
state.w72 = state.w26 & ~state.w145;
state.w72 = state.w145 ^ state.w72;
state.w150 = state.w72 ^ state.w150;
state.w150 = state.w50 & ~state.w150;
state.w150 = state.w85 ^ state.w150;
state.w150 = state.w4 | state.w150;
state.w72 = state.w42 & ~state.w72;
state.w85 = state.w26 & ~state.w151;
state.w85 = state.w145 ^ state.w85;
state.w85 = state.w42 | state.w85;
state.w85 = state.w13 ^ state.w85;
state.w113 = state.w85 ^ state.w113;
state.w150 = state.w113 ^ state.w150;
// Second update of w7; the next line reads the new value, unlike the earlier w7 masks.
state.w7 = state.w150 ^ state.w7;
state.w136 = state.w7 & state.w136;
state.w150 = state.w26 & ~state.w34;
state.w150 = state.w139 ^ state.w150;
state.w139 = state.w42 & ~state.w150;
state.w139 = state.w150 ^ state.w139;
state.w150 = state.w26 & state.w58;
state.w150 = state.w145 ^ state.w150;
state.w145 = state.w42 & state.w150;
state.w145 = state.w34 ^ state.w145;
state.w145 = state.w50 & state.w145;
state.w145 = state.w127 ^ state.w145;
state.w145 = state.w4 | state.w145;
state.w73 = state.w150 ^ state.w73;
state.w128 = state.w73 ^ state.w128;
state.w145 = state.w128 ^ state.w145;
// Update of w21; the block after it combines w21 with w37, w5 and w84.
state.w21 = state.w145 ^ state.w21;
// w145 = w37 AND NOT w21, so w128 = w37 AND NOT w145 equals w37 AND w21.
state.w145 = state.w37 & ~state.w21;
state.w128 = state.w37 & ~state.w145;
state.w107 = state.w145 ^ state.w107;
state.w107 = ~state.w84 & state.w107;
state.w107 = state.w21 ^ state.w107;
state.w73 = state.w5 | state.w145;
state.w73 = state.w37 ^ state.w73;
state.w73 = state.w84 | state.w73;
state.w150 = state.w5 | state.w145;
state.w127 = state.w145 & ~state.w5;
state.w113 = state.w21 & ~state.w37;
state.w85 = state.w5 | state.w113;
state.w13 = state.w5 | state.w113;
state.w13 = state.w128 ^ state.w13;
state.w128 = state.w37 | state.w113;
state.w85 = state.w128 ^ state.w85;
state.w85 = state.w84 | state.w85;
state.w128 = ~state.w5 & state.w128;
state.w128 = state.w21 ^ state.w128;
state.w85 = state.w128 ^ state.w85;
state.w113 = ~state.w5 & state.w113;
state.w113 = state.w145 ^ state.w113;
state.w110 = state.w113 ^ state.w110;
state.w113 = state.w37 | state.w21;
state.w95 = state.w113 ^ state.w95;
state.w113 = state.w84 & ~state.w95;
state.w113 = state.w21 ^ state.w113;
state.w73 = state.w95 ^ state.w73;
state.w95 = state.w21 ^ state.w5;
// Reads w95 (w21 XOR w5) before it is replaced by w95 OR w84 two lines below; both lines must stay
// in this order.
state.w145 = state.w95 | state.w84;
state.w145 = state.w127 ^ state.w145;
state.w95 = state.w95 | state.w84;
state.w95 = state.w13 ^ state.w95;
state.w13 = state.w21 ^ state.w37;
state.w150 = state.w13 ^ state.w150;
state.w120 = state.w150 ^ state.w120;
state.w150 = state.w26 & state.w164;
state.w72 = state.w150 ^ state.w72;
state.w72 = state.w50 & state.w72;
state.w72 = state.w131 ^ state.w72;
state.w72 = ~state.w4 & state.w72;
state.w72 = state.w79 ^ state.w72;
// Second update of w57, now combined with the updated w41 and w3.
state.w57 = state.w72 ^ state.w57;
state.w72 = state.w57 & ~state.w41;
state.w79 = state.w57 & ~state.w41;
state.w131 = state.w57 & state.w41;
state.w150 = state.w57 & state.w41;
state.w13 = state.w57 & state.w3;
state.w127 = state.w41 ^ state.w57;
state.w127 = state.w3 & state.w127;
state.w128 = state.w57 & state.w41;
state.w164 = state.w26 & state.w164;
state.w164 = state.w151 ^ state.w164;
state.w114 = state.w164 ^ state.w114;
state.w114 = state.w50 & ~state.w114;
state.w114 = state.w139 ^ state.w114;
state.w114 = ~state.w4 & state.w114;
state.w114 = state.w64 ^ state.w114;
state.w47 = state.w114 ^ state.w47;
state.w114 = state.w135 & ~state.w26;
// w114 is w135 AND NOT w26, so OR with w26 gives w135 OR w26.
state.w64 = state.w114 | state.w26;
state.w139 = state.w64 & ~state.w2;
state.w139 = state.w135 ^ state.w139;
state.w86 = state.w139 ^ state.w86;
state.w137 = state.w86 ^ state.w137;
state.w134 = state.w137 ^ state.w134;
// Folds w25 into w134; the masks after it pair w134 with w115.
state.w134 = state.w25 ^ state.w134;
state.w137 = state.w115 | state.w134;
state.w86 = state.w134 & ~state.w115;
state.w164 = state.w115 | state.w134;
state.w151 = state.w134 & ~state.w115;
state.w69 = state.w139 ^ state.w69;
state.w64 = ~state.w2 & state.w64;
state.w64 = ~state.w34 & state.w64;
state.w64 = state.w125 ^ state.w64;
state.w64 = state.w10 & ~state.w64;
state.w141 = state.w114 ^ state.w141;
state.w141 = state.w34 | state.w141;
state.w141 = state.w2 ^ state.w141;
state.w141 = state.w105 | state.w141;
state.w125 = state.w2 | state.w114;
state.w125 = state.w135 ^ state.w125;
state.w91 = state.w34 & state.w125;
state.w91 = state.w152 ^ state.w91;
state.w91 = ~state.w105 & state.w91;
state.w91 = state.w48 ^ state.w91;
state.w125 = ~state.w34 & state.w125;
state.w125 = state.w97 ^ state.w125;
state.w141 = state.w125 ^ state.w141;
// (w114 AND NOT w2) XOR w114 leaves w114 AND w2, that is w135 AND w2 AND NOT w26.
state.w125 = state.w114 & ~state.w2;
state.w125 = state.w114 ^ state.w125;
state.w125 = state.w34 & state.w125;
state.w125 = state.w118 ^ state.w125;
state.w123 = state.w125 ^ state.w123;
state.w123 = state.w10 & ~state.w123;
state.w123 = state.w91 ^ state.w123;
// Update of w39; the masks that follow pair it with w31 and remain in the state after the method
// returns.
state.w39 = state.w123 ^ state.w39;
state.w123 = state.w39 & ~state.w31;
state.w91 = state.w31 ^ state.w39;
state.w125 = state.w39 & ~state.w31;
state.w118 = state.w39 & state.w31;
state.w48 = state.w39 & state.w31;
// w67 = (w2 OR w114) XOR w97 is the last value written by this step.
state.w67 = state.w2 | state.w114;
state.w67 = state.w97 ^ state.w67;

    }
}
