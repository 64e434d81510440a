/*
 * Pairs a ResolveInfo with a mutable weight, and sorts, compares and hashes by weight alone. Owner
 * and resolveInfo are ignored by equals and hashCode.
 */
package com.mivorio.dev283687.app268631;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

public final class ResolveInfoWeight
	implements Comparable<Object>
{
	public final ResolveInfo resolveInfo;
	public float weight;
	
	final ActivityHistoryModel owner;

	public ResolveInfoWeight(ActivityHistoryModel activityhistorymodel, ResolveInfo resolveinfo)
	{
		owner = activityhistorymodel;
		resolveInfo = resolveinfo;
		
	}

	@Override
	public final int compareTo(Object obj)
	{
		// Subtracts this weight's bits from the other's, giving descending order for non-negative
		// weights. For this=1.0f and other=2.0f, 0x40000000 minus 0x3F800000 is positive, so 1.0
		// sorts after 2.0.
		return Float.floatToIntBits(((ResolveInfoWeight)obj).weight) - Float.floatToIntBits(weight);
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		
		if (obj == null)
			return false;
		
		if (getClass() != obj.getClass())
			return false;
		
		ResolveInfoWeight resolveinfoweight = (ResolveInfoWeight)obj;
		if (Float.floatToIntBits(weight) != Float.floatToIntBits(resolveinfoweight.weight))
			return false;
		
		return true;
	}

	@Override
	public final int hashCode()
	{
		return 31 + Float.floatToIntBits(weight);
	}

	@Override
	public final String toString()
	{
		StringBuilder stringbuilder = new StringBuilder();
		stringbuilder.append("[");
		stringbuilder.append("resolveInfo:").append(resolveInfo.toString());
		// new BigDecimal prints the float's exact binary value, so 0.1f shows as
		// 0.100000001490116119384765625.
		stringbuilder.append("; weight:").append(new BigDecimal(weight));
		stringbuilder.append("]");
		return stringbuilder.toString();
	}
}
